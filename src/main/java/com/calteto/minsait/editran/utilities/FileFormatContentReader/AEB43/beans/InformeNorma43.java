package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans;

import java.util.List;

/**
 * Informe de un fichero de norma 43: cabecera de fichero, bloques de cuenta en el orden leido y
 * registro de final de fichero. La lista de cuentas es null mientras no se cierra ninguna cuenta.
 */
public class InformeNorma43 {

	private RegCabeceraFichero regCabeceraFichero;

	private List<RegistrosCuenta> registrosCuentas;

	private RegFinalFichero regFinalFichero;


	public InformeNorma43() {
		super();
	}

	public RegCabeceraFichero getRegCabeceraFichero() {
		return regCabeceraFichero;
	}

	public void setRegCabeceraFichero(RegCabeceraFichero regCabeceraFichero) {
		this.regCabeceraFichero = regCabeceraFichero;
	}

	public List<RegistrosCuenta> getRegistrosCuentas() {
		return registrosCuentas;
	}

	public void setRegistrosCuentas(List<RegistrosCuenta> registrosCuentas) {
		this.registrosCuentas = registrosCuentas;
	}

	public RegFinalFichero getRegFinalFichero() {
		return regFinalFichero;
	}

	public void setRegFinalFichero(RegFinalFichero regFinalFichero) {
		this.regFinalFichero = regFinalFichero;
	}

	@Override
	public String toString() {
		return "InformeNorma43 [regCabeceraFichero=" + regCabeceraFichero + ", registrosCuentas=" + registrosCuentas
				+ ", regFinalFichero=" + regFinalFichero + "]";
	}

}
