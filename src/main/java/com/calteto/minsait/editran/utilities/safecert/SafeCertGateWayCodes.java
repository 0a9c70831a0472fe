/*
 * Pairs each gateway error constant with its fixed code string, which getValue returns.
 */
package com.calteto.minsait.editran.utilities.safecert;

public enum SafeCertGateWayCodes {
	ERROR_GENERIC("WSAPI00001"),
	ERROR_NOT_REGISTRED("OPQUEFIL00003");
	
	String value;
	
    public String getValue() {
        return value;
    }
	
    SafeCertGateWayCodes(String value) {
        this.value = value;
    }

}
