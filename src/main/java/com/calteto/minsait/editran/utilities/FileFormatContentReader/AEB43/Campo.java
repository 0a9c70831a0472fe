/*
 * Describes one fixed-position field of a record by its name, start and end positions, length and
 * format, plus a value that can be changed after construction. Validation picks a check from the
 * format: digits, a date, an alphanumeric pattern, a currency code, or none for free text. Null
 * content always fails. The one-argument validar uses strict mode, and the mode changes the result
 * only for alphanumeric fields.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import java.time.format.DateTimeFormatter;
import java.util.Currency;

public class Campo implements Validador {

	/**
	 * Six-digit dates with a two-digit year, then month, then day; validarFecha uses this
	 * formatter.
	 */
	static final DateTimeFormatter formatoFecha = DateTimeFormatter.ofPattern("yyMMdd");

	private final String nombre;

	private final int posicionDesde;

	private final int posicionHasta;

	private final int longitud;

	private final FormatoCampo formato;

	/**
	 * The only mutable field; validation checks its argument and never reads this value.
	 */
	private String valor;

	public Campo(final String nombre, final int posicionDesde, final int posicionHasta, final int longitud, final FormatoCampo formato) {
		this.nombre = nombre;
		this.posicionDesde = posicionDesde;
		this.posicionHasta = posicionHasta;
		this.longitud = longitud;
		this.formato = formato;
	}

	@Override
	public boolean validar(final String contenido) {
		if (contenido == null) {
			return false;
		}
		return validarFormato(contenido, TipoValidacion.Estricta);
	}

	/**
	 * A null mode behaves like strict, because only an explicit Permisiva skips the alphanumeric
	 * check.
	 */
	public boolean validar(final String contenido, TipoValidacion tipoValidacion) {
		if (contenido == null) {
			return false;
		}

		return validarFormato(contenido, tipoValidacion);
	}

	/**
	 * A format matching no branch, including a null format, returns false.
	 */
	private boolean validarFormato(final String contenido, TipoValidacion tipoValidacion) {

		if (FormatoCampo.ALFANUMERICO.equals(this.formato)) {
			if (tipoValidacion != null && tipoValidacion.equals(TipoValidacion.Permisiva)) {
				return true;
			}
			return validarAlfanumerico(contenido);
		}

		else if (FormatoCampo.NUMERICO.equals(this.formato)) {
			return validarNumero(contenido);
		}

		else if (FormatoCampo.LIBRE.equals(this.formato)) {
			return validarLibre(contenido);
		}

		else if (FormatoCampo.FECHA.equals(this.formato)) {
			return validarFecha(contenido);
		}

		else if (FormatoCampo.DIVISA.equals(this.formato)) {
			// The digits check runs first, so only non-empty digit strings reach the numeric-code
			// parse.
			return !contenido.isEmpty() && validarNumero(contenido) && validarDivisa(contenido);
		}

		return false;
	}

	public String getNombre() {
		return nombre;
	}

	public int getPosicionDesde() {
		return posicionDesde;
	}

	public int getPosicionHasta() {
		return posicionHasta;
	}

	public int getLongitud() {
		return longitud;
	}

	public FormatoCampo getFormato() {
		return formato;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(final String valor) {
		this.valor = valor;
	}

	/**
	 * An empty string passes because the pattern allows zero digits, while "12a" fails.
	 */
	boolean validarNumero(final String contenido) {
		return (contenido.matches("[\\d]*"));
	}

	/**
	 * Any parse failure, such as the wrong length or an impossible month, is caught and reported
	 * as invalid.
	 */
	boolean validarFecha(final String contenido) {
		try {
			formatoFecha.parse(contenido);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	private static final String CODIGO_NUMERICO_EURO = "978";

	/**
	 * Euro is matched on the exact text. Other codes are parsed and compared with every available
	 * Currency, so "0978" fails the text match and still passes through the loop.
	 */
	boolean validarDivisa(final String contenido) {

		if (contenido.equals(CODIGO_NUMERICO_EURO)) {
			return true;
		}

		int codigoNumericoDivisa = Integer.parseUnsignedInt(contenido);

		for (Currency currency : Currency.getAvailableCurrencies()) {
			if (currency.getNumericCode() == codigoNumericoDivisa) {
				return true;
			}

		}
		return false;
	}

	boolean validarLibre(final String contenido) {
		return true;
	}

	/**
	 * Allows space, digits, ASCII punctuation and unaccented letters plus Ñ and ñ, so text
	 * containing "á" fails.
	 */
	protected boolean validarAlfanumerico(final String contenido) {
		return (contenido.matches("[ A-ZÑa-zñ0-9\\p{Punct}]*"));
	}
}
