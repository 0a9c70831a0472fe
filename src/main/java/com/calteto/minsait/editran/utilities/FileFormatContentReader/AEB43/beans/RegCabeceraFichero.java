/*
 * Immutable file header record holding four text fields as read. It has no getters, so its values
 * come out only through toString.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans;

/**
 * Registro de cabecera de fichero (codigo "00") con los valores tal como se leyeron.
 */
public class RegCabeceraFichero {

	private final String codigoRegistro;

	private final String claveEntidad;

	private final String fechaContable;

	private final String libre;


	/**
	 * Values are stored unchanged and unchecked, in the order given.
	 */
	public RegCabeceraFichero(String codigoRegistro, String claveEntidad, String fechaContable, String libre) {
		super();
		this.codigoRegistro = codigoRegistro;
		this.claveEntidad = claveEntidad;
		this.fechaContable = fechaContable;
		this.libre = libre;
	}

	@Override
	public String toString() {
		return "RegCabeceraFichero [codigoRegistro=" + codigoRegistro + ", claveEntidad=" + claveEntidad
				+ ", fechaContable=" + fechaContable + ", libre=" + libre + "]";
	}

}
