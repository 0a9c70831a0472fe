/*
 * Immutable account trailer record with twelve text fields as read. Getters expose only the debit
 * and credit entry counts and totals, the final balance code and the final balance. Bank, office,
 * account number, currency and the free field come out only through toString.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans;

/**
 * Registro de final de cuenta (codigo "33") con los valores tal como se leyeron.
 */
public class RegFinalCuenta {

	private final String codigoRegistro;

	private final String claveEntidad;

	private final String claveOficina;

	private final String numeroCuenta;

	private final String numApuntesDebe;

	private final String totalImportesDebe;

	private final String numApuntesHaber;

	private final String totalImportesHaber;

	private final String codigoSaldoFinal;

	private final String saldoFinal;

	private final String claveDivisa;

	private final String libre;


	/**
	 * All twelve arguments are plain strings kept in the given order. Counts and totals are not
	 * converted, so "00005" and "5" stay different values.
	 */
	public RegFinalCuenta(String codigoRegistro, String claveEntidad, String claveOficina, String numeroCuenta,
			String numApuntesDebe, String totalImportesDebe, String numApuntesHaber, String totalImportesHaber,
			String codigoSaldoFinal, String saldoFinal, String claveDivisa, String libre) {
		super();
		this.codigoRegistro = codigoRegistro;
		this.claveEntidad = claveEntidad;
		this.claveOficina = claveOficina;
		this.numeroCuenta = numeroCuenta;
		this.numApuntesDebe = numApuntesDebe;
		this.totalImportesDebe = totalImportesDebe;
		this.numApuntesHaber = numApuntesHaber;
		this.totalImportesHaber = totalImportesHaber;
		this.codigoSaldoFinal = codigoSaldoFinal;
		this.saldoFinal = saldoFinal;
		this.claveDivisa = claveDivisa;
		this.libre = libre;
	}

	public String getNumApuntesDebe() {
		return numApuntesDebe;
	}

	public String getTotalImportesDebe() {
		return totalImportesDebe;
	}

	public String getNumApuntesHaber() {
		return numApuntesHaber;
	}

	public String getTotalImportesHaber() {
		return totalImportesHaber;
	}

	/**
	 * Returned apart from getSaldoFinal; this class never combines the two.
	 */
	public String getCodigoSaldoFinal() {
		return codigoSaldoFinal;
	}

	public String getSaldoFinal() {
		return saldoFinal;
	}

	/**
	 * Prints every field in constructor order, including those without getters.
	 */
	@Override
	public String toString() {
		return "RegFinalCuenta [codigoRegistro=" + codigoRegistro + ", claveEntidad=" + claveEntidad
				+ ", claveOficina=" + claveOficina + ", numeroCuenta=" + numeroCuenta + ", numApuntesDebe="
				+ numApuntesDebe + ", totalImportesDebe=" + totalImportesDebe + ", numApuntesHaber="
				+ numApuntesHaber + ", totalImportesHaber=" + totalImportesHaber + ", codigoSaldoFinal="
				+ codigoSaldoFinal + ", saldoFinal=" + saldoFinal + ", claveDivisa=" + claveDivisa + ", libre="
				+ libre + "]";
	}

}
