/*
 * Field formats; Campo.validarFormato picks its check from these.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

public enum FormatoCampo {
	NUMERICO, ALFANUMERICO, LIBRE, FECHA, DIVISA;
}
