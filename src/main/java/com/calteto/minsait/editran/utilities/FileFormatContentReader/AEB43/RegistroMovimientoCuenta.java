/*
 * Reads and checks the 80-column movement record whose type code is "22". The Modalidad passed to
 * the constructor decides how claveOficinaOrigen, referencia1 and referencia2 are validated, and
 * the anonymous Campo subclasses read it at validation time. informarCampos rejects the record by
 * throwing when the previous record type is not allowed. Otherwise it lets the superclass parse
 * the fields and, in Estricta mode, compares the two dates against the debit or credit key. toBean
 * then exposes the parsed values as a RegPrincipalMovimiento.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegPrincipalMovimiento;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;

import java.time.LocalDate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegistroMovimientoCuenta extends Registro {

	private static final Log LOGGER = LogFactory.getLog(RegistroMovimientoCuenta.class);

	public static final String CODIGO_REGISTRO_MOVIMIENTOS = "22";
	public static final String APUNTES_DEBE = "1";
	public static final String APUNTES_HABER = "2";

	/**
	 * Assigned in the constructor after the field initializers run; the validators read it only
	 * when called, by which time it is set.
	 */
	final Modalidad modalidad;
	final TipoValidacion tipoValidacion;

	final Campo codigoRegistro = new Campo("Codigo Registro", 1, 2, 2, FormatoCampo.NUMERICO) {
		@Override
		public boolean validar(String contenido) {
			return CODIGO_REGISTRO_MOVIMIENTOS.equals(contenido);
		}
	};
	final Campo libre = new Campo("Libre", 3, 6, 4, FormatoCampo.LIBRE);
	/**
	 * Under Modalidad1 the office code may hold any content; every other modality requires digits.
	 */
	final Campo claveOficinaOrigen = new Campo("Clave de Oficina Origen", 7, 10, 4, FormatoCampo.NUMERICO) {

		@Override
		public boolean validar(String contenido) {
			if (modalidad.equals(Modalidad.Modalidad1)) {
				return validarLibre(contenido);
			}
			return validarNumero(contenido);
		}

		@Override
		public boolean validar(String contenido, TipoValidacion tipoValidacion) {
			return validar(contenido);
		}

	};
	final Campo fechaOperacion = new Campo("Fecha operacion", 11, 16, 6, FormatoCampo.FECHA);
	final Campo fechaValor = new Campo("Fecha valor", 17, 22, 6, FormatoCampo.FECHA);
	/**
	 * validarNumero runs first so parseUnsignedInt only sees content that passed it; the number,
	 * e.g. "02" read as 2, must then be a key of ConceptosComunes.
	 */
	final Campo conceptoComun = new Campo("Concepto comun", 23, 24, 2, FormatoCampo.NUMERICO) {
		@Override
		public boolean validar(String contenido) {
			if (validarNumero(contenido)) {
				return ConceptosComunes.getConceptos().containsKey(Integer.parseUnsignedInt(contenido));
			}
			return false;
		}

		@Override
		public boolean validar(String contenido, TipoValidacion tipoValidacion) {
			return validar(contenido);
		}
	};
	final Campo conceptoPropio = new Campo("Concepto propio", 25, 27, 3, FormatoCampo.ALFANUMERICO);
	/**
	 * "1" marks a debit (Debe) entry and "2" a credit (Haber) entry; anything else fails.
	 */
	final Campo claveDebeOHaber = new Campo("Clave Debe o Haber", 28, 28, 1, FormatoCampo.NUMERICO) {
		@Override
		public boolean validar(String contenido) {
			return APUNTES_DEBE.equals(contenido) || APUNTES_HABER.equals(contenido);
		}

		@Override
		public boolean validar(String contenido, TipoValidacion tipoValidacion) {
			return validar(contenido);
		}
	};
	final Campo importe = new Campo("Importe", 29, 42, 14, FormatoCampo.NUMERICO);
	final Campo numeroDocumento = new Campo("Numero de documento", 43, 52, 10, FormatoCampo.NUMERICO);
	/**
	 * Only the two-argument form is overridden. Modalidad1 and Modalidad2 accept any content.
	 * Modalidad3 in Estricta mode needs digits and a correct check digit, while any other mode,
	 * null included, accepts any content. Any other modality fails.
	 */
	final Campo referencia1 = new Campo("Referencia 1", 53, 64, 12, FormatoCampo.NUMERICO) {
		@Override
		public boolean validar(String contenido, TipoValidacion tipoValidacion) {
			if (modalidad.equals(Modalidad.Modalidad1) || modalidad.equals(Modalidad.Modalidad2)) {
				return validarLibre(contenido);
			}

			if (modalidad.equals(Modalidad.Modalidad3)) {
				if (tipoValidacion != null && tipoValidacion.equals(TipoValidacion.Estricta)) {
					if (validarNumero(contenido)) {
						return validarReferencia1(contenido);
					}
				} else {
					return validarLibre(contenido);
				}
				return false;
			}

			return false;

		}

	};
	/**
	 * Modalidad1 and Modalidad2 accept any content, Modalidad3 requires alphanumeric content, and
	 * any other modality fails.
	 */
	final Campo referencia2 = new Campo("Referencia 2", 65, 80, 16, FormatoCampo.ALFANUMERICO) {
		@Override
		public boolean validar(String contenido) {
			if (modalidad.equals(Modalidad.Modalidad1) || modalidad.equals(Modalidad.Modalidad2)) {
				return validarLibre(contenido);
			}

			if (modalidad.equals(Modalidad.Modalidad3)) {
				return validarAlfanumerico(contenido);
			}

			return false;
		}

		@Override
		public boolean validar(String contenido, TipoValidacion tipoValidacion) {
			// Only Estricta applies the modality check above; Permisiva accepts any content.
			if (tipoValidacion.equals(TipoValidacion.Estricta)) {
				return validar(contenido);
			}
			return true;
		}
	};

	public RegistroMovimientoCuenta(Modalidad aModalidad, TipoValidacion tipoValidacion) {

		this.modalidad = aModalidad;
		this.tipoValidacion = tipoValidacion;

		campos.add(codigoRegistro);
		campos.add(libre);
		campos.add(claveOficinaOrigen);
		campos.add(fechaOperacion);
		campos.add(fechaValor);
		campos.add(conceptoComun);
		campos.add(conceptoPropio);
		campos.add(claveDebeOHaber);
		campos.add(importe);
		campos.add(numeroDocumento);
		campos.add(referencia1);
		campos.add(referencia2);
	}

	/**
	 * Treats the last character as a check digit and compares it with one computed from the first
	 * 11 digits, with the weights 4,3,2,9,8,7,6,5,4,3,2. For the 12-character field, index 11 is
	 * the check digit. Example: "123000000005" gives 1*4 + 2*3 + 3*2 = 16, and 16 % 11 = 5, which
	 * matches the final 5.
	 */
	protected boolean validarReferencia1(String contenido) {

		Integer dc = Integer.parseUnsignedInt(contenido.substring(contenido.length() - 1));
		Integer dcCalculado = 0;
		for (int pos = 0; pos < 11; pos++) {
			int numericValue = Character.getNumericValue(contenido.charAt(pos));
			switch (pos) {
			case 0:
				dcCalculado += numericValue * 4;
				break;
			case 1:
				dcCalculado += numericValue * 3;
				break;
			case 2:
				dcCalculado += numericValue * 2;
				break;
			case 3:
				dcCalculado += numericValue * 9;
				break;
			case 4:
				dcCalculado += numericValue * 8;
				break;
			case 5:
				dcCalculado += numericValue * 7;
				break;
			case 6:
				dcCalculado += numericValue * 6;
				break;
			case 7:
				dcCalculado += numericValue * 5;
				break;
			case 8:
				dcCalculado += numericValue * 4;
				break;
			case 9:
				dcCalculado += numericValue * 3;
				break;
			case 10:
				dcCalculado += numericValue * 2;
				break;
			default:
				break;
			}
		}

		// A remainder of 10 cannot fit in one digit, so it maps to 0; for example a sum of 21
		// gives 10 and so expects a check digit of 0.
		dcCalculado = dcCalculado % 11;
		if (dcCalculado == 10) {
			dcCalculado = 0;
		}

		return dc.equals(dcCalculado);
	}

	@Override
	public boolean informarCampos(final String sRegistro, final TipoRegistro tipoAnteriorRegistro,
			TipoValidacion tipoValidacion) throws UnmarshallException {
		boolean registroValido = false;
		// Allowed predecessors are the account header, another movement, or either complementary
		// record.
		if (tipoAnteriorRegistro.equals(TipoRegistro.CABECERA_CUENTA)
				|| tipoAnteriorRegistro.equals(TipoRegistro.MOVIMIENTO_CUENTA)
				|| tipoAnteriorRegistro.equals(TipoRegistro.COMPLEMENTARIO_CONCEPTO)
				|| tipoAnteriorRegistro.equals(TipoRegistro.COMPLEMENTARIO_CONCEPTO_EQUIVALENTE_IMPORTE)) {
			registroValido = super.informarCampos(sRegistro, tipoAnteriorRegistro, tipoValidacion);
		} else {
			// Unlike the closing record, a wrong order here is fatal: ERROR_FICHERO is set and the
			// exception stops processing of this line.
			this.setError(Codes.ERROR_FICHERO);
			throw new UnmarshallException("Error de orden de los registros. El registro principal de movimientos solo puede existir a continuacion del registro de cabecera, de movimiento, complementario o de equivalencia de importe.");
		}

		// Only dates that were read as valid are compared: an invalid date keeps no value and has
		// already set WARN, as in Permisiva.
		if (tipoValidacion != null && tipoValidacion.equals(TipoValidacion.Estricta)
				&& this.fechaOperacion.getValor() != null && this.fechaValor.getValor() != null) {
			validarValorCamposFechaInformados();
		}

		return registroValido;
	}

	/**
	 * Both dates are parsed with Campo.formatoFecha. A debit whose value date falls before its
	 * operation date, or a credit whose value date falls after it, only sets WARN and logs. Equal
	 * dates pass both checks, and the return value of informarCampos does not change.
	 */
	private void validarValorCamposFechaInformados() throws UnmarshallException {
		LocalDate fechaOperacionMov = LocalDate.parse(this.fechaOperacion.getValor(), Campo.formatoFecha);
		LocalDate fechaValorMov = LocalDate.parse(this.fechaValor.getValor(), Campo.formatoFecha);
		if (this.claveDebeOHaber.getValor().equals(APUNTES_DEBE) && fechaValorMov.isBefore(fechaOperacionMov)) {
			this.setError(Codes.WARN);
			LOGGER.warn("La fecha de valor de un movimiento no puede ser anterior a la fecha de operacion en los cargos en cuenta");
		}

		if (this.claveDebeOHaber.getValor().equals(APUNTES_HABER) && fechaValorMov.isAfter(fechaOperacionMov)) {
			this.setError(Codes.WARN);
			LOGGER.warn("La fecha de valor de un movimiento no puede ser posterior a la fecha de operacion en los abonos en cuenta");
		}
	}

	/**
	 * Call after informarCampos; fields that were not read, or were read as invalid, carry no
	 * value into the bean.
	 */
	public RegPrincipalMovimiento toBean(){
		RegPrincipalMovimiento regPrincipalMovimiento = new RegPrincipalMovimiento(
				this.codigoRegistro.getValor(),
				this.libre.getValor(),
				this.claveOficinaOrigen.getValor(),
				this.fechaOperacion.getValor(),
				this.fechaValor.getValor(),
				this.conceptoComun.getValor(),
				this.conceptoPropio.getValor(),
				this.claveDebeOHaber.getValor(),
				this.importe.getValor(),
				this.numeroDocumento.getValor(),
				this.referencia1.getValor(),
				this.referencia2.getValor()

		);

		return regPrincipalMovimiento;
	}

}
