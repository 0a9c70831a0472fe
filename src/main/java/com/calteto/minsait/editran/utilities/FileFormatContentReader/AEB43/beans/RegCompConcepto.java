/*
 * Immutable concept complementary record: record code, data code and two concept texts, kept as
 * read. Without getters, toString is the only way its values come out.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans;

/**
 * Registro complementario de concepto (codigo "23") con los valores tal como se leyeron.
 */
public class RegCompConcepto {

	private final String codigoRegistro;

	private final String codigoDato;

	private final String concepto1;

	private final String concepto2;


	/**
	 * Fields are stored unchanged, in parameter order, with no validation.
	 */
	public RegCompConcepto(String codigoRegistro, String codigoDato, String concepto1, String concepto2) {
		super();
		this.codigoRegistro = codigoRegistro;
		this.codigoDato = codigoDato;
		this.concepto1 = concepto1;
		this.concepto2 = concepto2;
	}

	@Override
	public String toString() {
		return "RegCompConcepto [codigoRegistro=" + codigoRegistro + ", codigoDato=" + codigoDato
				+ ", concepto1=" + concepto1 + ", concepto2=" + concepto2 + "]";
	}

}
