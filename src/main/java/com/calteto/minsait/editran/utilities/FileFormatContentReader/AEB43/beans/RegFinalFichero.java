package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans;

/**
 * Registro de final de fichero (codigo "88") con los valores tal como se leyeron. El orden del
 * constructor es el que usa RegistroFinFichero.toBean: codigo, libre, nueves y numero de registros.
 */
public class RegFinalFichero {

	private final String codigoRegistro;

	private final String libre;

	private final String nueves;

	private final String numeroRegistros;


	public RegFinalFichero(String codigoRegistro, String libre, String nueves, String numeroRegistros) {
		super();
		this.codigoRegistro = codigoRegistro;
		this.libre = libre;
		this.nueves = nueves;
		this.numeroRegistros = numeroRegistros;
	}

	@Override
	public String toString() {
		return "RegFinalFichero [codigoRegistro=" + codigoRegistro + ", nueves=" + nueves + ", numeroRegistros="
				+ numeroRegistros + ", libre=" + libre + "]";
	}

}
