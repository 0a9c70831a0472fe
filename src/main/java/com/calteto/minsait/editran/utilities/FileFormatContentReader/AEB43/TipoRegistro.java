/*
 * Record kinds in file order; each record checks which kind preceded it before parsing.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

public enum TipoRegistro {

	CABECERA_ARCHIVO,
	CABECERA_CUENTA,
	MOVIMIENTO_CUENTA,
	COMPLEMENTARIO_CONCEPTO,
	COMPLEMENTARIO_CONCEPTO_EQUIVALENTE_IMPORTE,
	FINAL_CUENTA,
	FIN_FICHERO;

}
