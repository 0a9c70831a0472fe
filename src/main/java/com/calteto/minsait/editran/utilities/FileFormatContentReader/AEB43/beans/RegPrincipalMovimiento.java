/*
 * Immutable main movement record with twelve text fields kept exactly as read. They cover origin
 * office, operation and value dates, common and own concepts, debit/credit key, amount, document
 * number and two references. Only the debit/credit key and the amount have getters; everything
 * else is visible through toString alone.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans;

/**
 * Registro principal de movimiento (codigo "22") con los valores tal como se leyeron.
 */
public class RegPrincipalMovimiento {

	private final String codigoRegistro;

	private final String libre;

	private final String claveOficinaOrigen;

	private final String fechaOperacion;

	private final String fechaValor;

	private final String conceptoComun;

	private final String conceptoPropio;

	private final String claveDebeOHaber;

	private final String importe;

	private final String numeroDocumento;

	private final String referencia1;

	private final String referencia2;


	/**
	 * Here libre is the second parameter, right after the record code, unlike the other record
	 * beans where it comes last. Callers must pass arguments in this order, since all of them are
	 * strings and a swap goes unnoticed.
	 */
	public RegPrincipalMovimiento(String codigoRegistro, String libre, String claveOficinaOrigen,
			String fechaOperacion, String fechaValor, String conceptoComun, String conceptoPropio,
			String claveDebeOHaber, String importe, String numeroDocumento, String referencia1, String referencia2) {
		super();
		this.codigoRegistro = codigoRegistro;
		this.libre = libre;
		this.claveOficinaOrigen = claveOficinaOrigen;
		this.fechaOperacion = fechaOperacion;
		this.fechaValor = fechaValor;
		this.conceptoComun = conceptoComun;
		this.conceptoPropio = conceptoPropio;
		this.claveDebeOHaber = claveDebeOHaber;
		this.importe = importe;
		this.numeroDocumento = numeroDocumento;
		this.referencia1 = referencia1;
		this.referencia2 = referencia2;
	}

	public String getClaveDebeOHaber() {
		return claveDebeOHaber;
	}

	/**
	 * Returns the amount as unconverted text; it is not combined with the debit/credit key here.
	 */
	public String getImporte() {
		return importe;
	}

	/**
	 * Prints all twelve fields in constructor order, libre second.
	 */
	@Override
	public String toString() {
		return "RegPrincipalMovimiento [codigoRegistro=" + codigoRegistro + ", libre=" + libre
				+ ", claveOficinaOrigen=" + claveOficinaOrigen + ", fechaOperacion=" + fechaOperacion
				+ ", fechaValor=" + fechaValor + ", conceptoComun=" + conceptoComun + ", conceptoPropio="
				+ conceptoPropio + ", claveDebeOHaber=" + claveDebeOHaber + ", importe=" + importe
				+ ", numeroDocumento=" + numeroDocumento + ", referencia1=" + referencia1 + ", referencia2="
				+ referencia2 + "]";
	}

}
