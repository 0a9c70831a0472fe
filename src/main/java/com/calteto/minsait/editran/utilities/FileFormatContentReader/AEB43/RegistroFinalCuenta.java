/*
 * Reads and checks the 80-column account-closing record whose type code is "33". Twelve Campo
 * fields split the line by column, and the constructor adds them to the inherited campos list.
 * informarCampos first checks which record type came before this one, then hands the line to the
 * superclass to fill the fields. toBean copies the resulting values into a RegFinalCuenta.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegFinalCuenta;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegistroFinalCuenta extends Registro{

    /**
     * codigoRegistro accepts only this exact two-character string, so any other leading code fails
     * the record.
     */
    public static final String CODIGO_REGISTRO_FINAL_CUENTA = "33";
    public static final String CODIGO_DEUDOR = "1";
    public static final String CODIGO_ACREEDOR = "2";

	private static final Log LOGGER = LogFactory.getLog(RegistroFinalCuenta.class);

    /**
     * Both validar overloads are overridden so the TipoValidacion is ignored: "33" passes in every
     * mode and nothing else does.
     */
    final Campo codigoRegistro = new Campo("Codigo Registro", 1, 2, 2, FormatoCampo.NUMERICO) {
		@Override
		public boolean validar(String contenido) {
			return CODIGO_REGISTRO_FINAL_CUENTA.equals(contenido);
		}

		@Override
		public boolean validar(String contenido, TipoValidacion tipoValidacion) {
			return validar(contenido);
		}
	};
	/**
	 * Each Campo takes a first column, a last column and a length, and these always agree; for
	 * example 3 to 6 gives 6 - 3 + 1 = 4 characters.
	 */
	final Campo claveEntidad = new Campo("Clave de la Entidad", 3, 6, 4, FormatoCampo.NUMERICO);
	final Campo claveOficina = new Campo("Clave de la Oficina", 7, 10, 4, FormatoCampo.NUMERICO);
	final Campo numeroCuenta = new Campo("Numero de cuenta", 11, 20, 10, FormatoCampo.NUMERICO);
	final Campo noApuntesDebe = new Campo("Numero apuntes Debe", 21, 25, 5, FormatoCampo.NUMERICO);
	final Campo totalImportesDebe = new Campo("Total Importes Debe", 26, 39, 14, FormatoCampo.NUMERICO);
	final Campo noApuntesHaber = new Campo("Numero apuntes Haber", 40, 44, 5, FormatoCampo.NUMERICO);
	final Campo totalImportesHaber = new Campo("Total Importes Haber", 45, 58, 14, FormatoCampo.NUMERICO);
	/**
	 * Only "1" (CODIGO_DEUDOR) or "2" (CODIGO_ACREEDOR) are accepted, whatever the validation
	 * mode.
	 */
	final Campo codigoSaldoFinal = new Campo("Codigo Saldo final", 59, 59, 1, FormatoCampo.NUMERICO) {
		@Override
		public boolean validar(String contenido) {
			return CODIGO_DEUDOR.equals(contenido) || CODIGO_ACREEDOR.equals(contenido);
		}

		@Override
		public boolean validar(String contenido, TipoValidacion tipoValidacion) {
			return validar(contenido);
		}
	};
	final Campo saldoFinal = new Campo("Saldo final", 60, 73, 14, FormatoCampo.NUMERICO);
	final Campo claveDivisa = new Campo("Clave de divisa", 74, 76, 3, FormatoCampo.DIVISA);
	final Campo libre = new Campo("Libre", 77, 80, 4, FormatoCampo.LIBRE);

    /**
     * Fields are added in column order, 1 through 80, so campos lists them as they appear in the
     * line.
     */
    public RegistroFinalCuenta(){
		campos.add(codigoRegistro);
		campos.add(claveEntidad);
		campos.add(claveOficina);
		campos.add(numeroCuenta);
		campos.add(noApuntesDebe);
		campos.add(totalImportesDebe);
		campos.add(noApuntesHaber);
		campos.add(totalImportesHaber);
		campos.add(codigoSaldoFinal);
		campos.add(saldoFinal);
		campos.add(claveDivisa);
		campos.add(libre);
	}

    @Override
	public boolean informarCampos(final String sRegistro, final TipoRegistro tipoAnteriorRegistro, TipoValidacion tipoValidacion) throws UnmarshallException {
		boolean registroValido = false;
		// The normal predecessors are a movement record or one of the two complementary records;
		// tipoAnteriorRegistro must not be null.
		if(!tipoAnteriorRegistro.equals(TipoRegistro.MOVIMIENTO_CUENTA) &&
				!tipoAnteriorRegistro.equals(TipoRegistro.COMPLEMENTARIO_CONCEPTO) &&
				!tipoAnteriorRegistro.equals(TipoRegistro.COMPLEMENTARIO_CONCEPTO_EQUIVALENTE_IMPORTE) ){
			// An account header directly followed by this record is accepted only in Permisiva
			// mode; a null tipoValidacion counts as not Permisiva.
			if (tipoValidacion != null && tipoValidacion.equals(TipoValidacion.Permisiva) && tipoAnteriorRegistro.equals(TipoRegistro.CABECERA_CUENTA)){
				registroValido = super.informarCampos(sRegistro, tipoAnteriorRegistro, tipoValidacion);
			} else {
				// A wrong order only sets WARN and logs it; nothing is thrown, the fields are left
				// unparsed and false is returned.
				this.setError(Codes.WARN);
				LOGGER.warn("Error de orden de los registros. El registro de final de cuenta solo puede existir " +
						"a continuacion del registro de movimiento, de complementario o de equivalencia de " +
						"importe.");
			}

		} else {
			registroValido = super.informarCampos(sRegistro, tipoAnteriorRegistro, tipoValidacion);
		}

		return registroValido;
	}

	/**
	 * The bean holds whatever the fields contain at call time, so call this after informarCampos
	 * has parsed a line.
	 */
	public RegFinalCuenta toBean(){
    	RegFinalCuenta regFinalCuenta = new RegFinalCuenta(
				this.codigoRegistro.getValor(),
				this.claveEntidad.getValor(),
				this.claveOficina.getValor(),
				this.numeroCuenta.getValor(),
				this.noApuntesDebe.getValor(),
				this.totalImportesDebe.getValor(),
				this.noApuntesHaber.getValor(),
				this.totalImportesHaber.getValor(),
				this.codigoSaldoFinal.getValor(),
				this.saldoFinal.getValor(),
				this.claveDivisa.getValor(),
				this.libre.getValor()
		);
    	return regFinalCuenta;
	}
}
