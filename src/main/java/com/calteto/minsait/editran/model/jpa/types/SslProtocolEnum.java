package com.calteto.minsait.editran.model.jpa.types;

/**
 * TLS protocol used to reach a certificate provider's gateway. getValue() gives the display text
 * ("TLS v1.2"); SafeCertGateWayService strips its spaces to get the JSSE protocol name ("TLSv1.2").
 */
public enum SslProtocolEnum {
    TLS_V1_2("TLS v1.2"),
    TLS_V1_3("TLS v1.3");

    private final String value;

    SslProtocolEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
