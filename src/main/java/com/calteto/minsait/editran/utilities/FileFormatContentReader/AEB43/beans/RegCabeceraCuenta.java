/*
 * Immutable account header record built once with all twelve fields as read and never changed.
 * Getters exist only for bank, office, account number, debit/credit key and opening balance. The
 * dates, currency, information mode, short name and free field come out only through toString.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans;

/**
 * Registro de cabecera de cuenta (codigo "11") con los valores tal como se leyeron.
 */
public class RegCabeceraCuenta {

	private final String codigoRegistro;

	private final String claveEntidad;

	private final String claveOficina;

	private final String numeroCuenta;

	private final String fechaInicial;

	private final String fechaFinal;

	private final String claveDebeOHaber;

	private final String importeSaldoInicial;

	private final String claveDivisa;

	private final String modalidadInformacion;

	private final String nombreAbreviado;

	private final String libre;


	/**
	 * Arguments are stored in the order given, with no trimming, parsing or null checks. All
	 * parameters are strings, so a caller that swaps two of them gets no error.
	 */
	public RegCabeceraCuenta(String codigoRegistro, String claveEntidad, String claveOficina, String numeroCuenta,
			String fechaInicial, String fechaFinal, String claveDebeOHaber, String importeSaldoInicial,
			String claveDivisa, String modalidadInformacion, String nombreAbreviado, String libre) {
		super();
		this.codigoRegistro = codigoRegistro;
		this.claveEntidad = claveEntidad;
		this.claveOficina = claveOficina;
		this.numeroCuenta = numeroCuenta;
		this.fechaInicial = fechaInicial;
		this.fechaFinal = fechaFinal;
		this.claveDebeOHaber = claveDebeOHaber;
		this.importeSaldoInicial = importeSaldoInicial;
		this.claveDivisa = claveDivisa;
		this.modalidadInformacion = modalidadInformacion;
		this.nombreAbreviado = nombreAbreviado;
		this.libre = libre;
	}

	public String getClaveEntidad() {
		return claveEntidad;
	}

	public String getClaveOficina() {
		return claveOficina;
	}

	public String getNumeroCuenta() {
		return numeroCuenta;
	}

	public String getClaveDebeOHaber() {
		return claveDebeOHaber;
	}

	/**
	 * Returns the raw text that was read, not a number. Nothing here combines it with
	 * getClaveDebeOHaber.
	 */
	public String getImporteSaldoInicial() {
		return importeSaldoInicial;
	}

	/**
	 * Lists all twelve fields in constructor order, including those that have no getter.
	 */
	@Override
	public String toString() {
		return "RegCabeceraCuenta [codigoRegistro=" + codigoRegistro + ", claveEntidad=" + claveEntidad
				+ ", claveOficina=" + claveOficina + ", numeroCuenta=" + numeroCuenta + ", fechaInicial="
				+ fechaInicial + ", fechaFinal=" + fechaFinal + ", claveDebeOHaber=" + claveDebeOHaber
				+ ", importeSaldoInicial=" + importeSaldoInicial + ", claveDivisa=" + claveDivisa
				+ ", modalidadInformacion=" + modalidadInformacion + ", nombreAbreviado=" + nombreAbreviado
				+ ", libre=" + libre + "]";
	}

}
