/*
 * Immutable amount equivalence record holding the record and data codes, the original currency
 * key, the amount as text and the free field. It has no getters, so toString is its only output.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans;

/**
 * Registro complementario de equivalencia de importe (codigo "24") con los valores tal como se
 * leyeron.
 */
public class RegCompEquivalencia {

	private final String codigoRegistro;

	private final String codigoDato;

	private final String claveDivisaOrigen;

	private final String importe;

	private final String libre;


	/**
	 * The amount stays a string; nothing is parsed or range-checked on construction.
	 */
	public RegCompEquivalencia(String codigoRegistro, String codigoDato, String claveDivisaOrigen, String importe,
			String libre) {
		super();
		this.codigoRegistro = codigoRegistro;
		this.codigoDato = codigoDato;
		this.claveDivisaOrigen = claveDivisaOrigen;
		this.importe = importe;
		this.libre = libre;
	}

	@Override
	public String toString() {
		return "RegCompEquivalencia [codigoRegistro=" + codigoRegistro + ", codigoDato=" + codigoDato
				+ ", claveDivisaOrigen=" + claveDivisaOrigen + ", importe=" + importe + ", libre=" + libre + "]";
	}

}
