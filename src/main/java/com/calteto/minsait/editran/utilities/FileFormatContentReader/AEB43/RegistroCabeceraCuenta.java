/*
 * Parses and checks an account header record, type code "11", from one fixed-width line of up to
 * 80 characters. The constructor registers twelve Campo fields in record order. The inherited
 * informarCampos walks that list, cuts each field out of the line, validates it and stores its
 * value only when it passes. The overriding informarCampos first checks that this record may
 * follow the previous record type, then warns if both dates are set and the initial one is later.
 * toBean copies the stored values into a RegCabeceraCuenta.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegCabeceraCuenta;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;

import java.time.LocalDate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegistroCabeceraCuenta extends Registro{

    public final static String CODIGO_REGISTRO_CABECERA = "11";
    public final static String CLAVE_DEUDOR             = "1";
    public final static String CLAVE_ACREEDOR           = "2";
    public final static String MODALIDAD1               = "1";
    public final static String MODALIDAD2               = "2";
    public final static String MODALIDAD3               = "3";

    @SuppressWarnings("unused")
    private static final Log LOGGER = LogFactory.getLog(RegistroCabeceraCuenta.class);

    /**
     * Fields are cut with substring(desde - 1, hasta), so positions are 1-based and inclusive:
     * 1..2 gives substring(0, 2). A match on this field alone never makes informarCampos return
     * true, and a mismatch does not stop the other fields from being read.
     */
    final Campo codigoRegistro = new Campo("Codigo Registro",1, 2, 2, FormatoCampo.NUMERICO){
        @Override
        public boolean validar(String contenido) {
            return CODIGO_REGISTRO_CABECERA.equals(contenido);
        }
    };
    final Campo claveEntidad         = new Campo("Clave de la Entidad", 3, 6, 4, FormatoCampo.NUMERICO);
    final Campo claveOficina         = new Campo("Clave de la Oficina", 7, 10, 4, FormatoCampo.NUMERICO);
    /**
     * A line too short to reach positions 11..20 makes the inherited informarCampos throw
     * UnmarshallException, as this is one of the three names it treats as required. When present
     * it is substring(10, 20), ten characters, matching the length argument.
     */
    final Campo numeroCuenta         = new Campo("Numero de cuenta", 11, 20, 10, FormatoCampo.NUMERICO);
    final Campo fechaInicial         = new Campo("Fecha inicial", 21, 26, 6, FormatoCampo.FECHA);
    final Campo fechaFinal           = new Campo("Fecha final", 27, 32, 6, FormatoCampo.FECHA);
    /**
     * Both validar overloads accept only "1" or "2", so the validation mode makes no difference
     * for this field.
     */
    final Campo claveDebeOHaber      = new Campo("Clave Debe o Haber", 33, 33, 1, FormatoCampo.NUMERICO){
        @Override
        public boolean validar(String contenido) {
            return CLAVE_DEUDOR.equals(contenido) || CLAVE_ACREEDOR.equals(contenido);
        }

        public boolean validar(String contenido, TipoValidacion tipoValidacion) {
            return validar(contenido);
        }
    };
    final Campo importeSaldoInicial  = new Campo("Importe saldo inicial", 34, 47, 14, FormatoCampo.NUMERICO);
    final Campo claveDivisa          = new Campo("Clave de divisa", 48, 50, 3, FormatoCampo.DIVISA);
    /**
     * Only "1", "2" or "3" pass in either validation mode, because the two-argument overload
     * delegates to the one-argument one.
     */
    final Campo modalidadInformacion = new Campo("Modalidad de informacion", 51, 51, 1, FormatoCampo.NUMERICO){
        @Override
        public boolean validar(String contenido) {
            return MODALIDAD1.equals(contenido) || MODALIDAD2.equals(contenido) || MODALIDAD3.equals(contenido);
        }

        public boolean validar(String contenido, TipoValidacion tipoValidacion) {
            return validar(contenido);
        }
    };
    final Campo nombreAbreviado      = new Campo("Nombre abreviado", 52, 77, 26, FormatoCampo.ALFANUMERICO);
    final Campo libre                = new Campo("Libre", 78, 80, 3, FormatoCampo.LIBRE);

    /**
     * The add order is the order in which the inherited loop reads the fields. A field that fails
     * before the first accepted non-code field raises no WARN, so reordering changes which
     * failures are reported.
     */
    public RegistroCabeceraCuenta(){
        campos.add(codigoRegistro);
        campos.add(claveEntidad);
        campos.add(claveOficina);
        campos.add(numeroCuenta);
        campos.add(fechaInicial);
        campos.add(fechaFinal);
        campos.add(claveDebeOHaber);
        campos.add(importeSaldoInicial);
        campos.add(claveDivisa);
        campos.add(modalidadInformacion);
        campos.add(nombreAbreviado);
        campos.add(libre);
    }

    public Campo getModalidadInformacion() {
        return modalidadInformacion;
    }

    //ejemplo para realizar distintos algoritmos en la validacion de campos dependiendo se sea la cabecera de la cuenta o un movimiento de cuenta
    @Override
    public boolean informarCampos(final String sRegistro, final TipoRegistro tipoAnteriorRegistro,  TipoValidacion tipoValidacion) throws UnmarshallException {

        // An out-of-order record is not parsed at all: false is returned and the fields are left
        // as they were. Accepted predecessors are none (start of input) or FINAL_CUENTA, and in
        // Permisiva mode also FIN_FICHERO.
        boolean registroValido = false;
        if (tipoAnteriorRegistro == null || tipoAnteriorRegistro.equals(TipoRegistro.FINAL_CUENTA)){
            registroValido = super.informarCampos(sRegistro, tipoAnteriorRegistro, tipoValidacion);
        }else if (tipoValidacion.equals(TipoValidacion.Permisiva) && tipoAnteriorRegistro.equals(TipoRegistro.FIN_FICHERO)){
            registroValido = super.informarCampos(sRegistro, tipoAnteriorRegistro, tipoValidacion);
        }else {
            setError(Codes.WARN);
            LOGGER.warn("Error de orden de los registros. El registro de cabecera de cuenta solo puede existir a continuación del registro de cabecera de fichero, al principo del fichero o a continuacion del registro de final de cuenta.");
        }

        // Runs whatever the order check decided, on the dates read as valid only (a rejected record
        // or an invalid date keeps no value); it can add a WARN but never changes the returned result.
        if (this.fechaInicial.getValor() != null && this.fechaFinal.getValor() != null)
            validarValorCamposFechaInformados();

        return registroValido;

    }

    /**
     * Parses both stored dates with Campo.formatoFecha and only warns, never fails, when the
     * initial day is after the final one; equal dates pass.
     */
    private void validarValorCamposFechaInformados() throws UnmarshallException {

        //Validamos que la fecha inicial no sea posterior a la final
        LocalDate fechaIniExt = LocalDate.parse(this.fechaInicial.getValor(), Campo.formatoFecha);
        LocalDate fechaFinExt = LocalDate.parse(this.fechaFinal.getValor(), Campo.formatoFecha);

        if (fechaIniExt.isAfter(fechaFinExt)){
            setError(Codes.WARN);
            LOGGER.warn("La fecha de final de un movimiento no puede ser anterior a la fecha inicial");
        }
    }

    /**
     * informarCampos only ever sets field values and never clears them. A field rejected on this
     * call therefore keeps whatever an earlier accepted line stored on the same instance.
     */
    public RegCabeceraCuenta toBean(){

        RegCabeceraCuenta regCabeceraCuenta = new RegCabeceraCuenta(
                this.codigoRegistro.getValor(),
                this.claveEntidad.getValor(),
                this.claveOficina.getValor(),
                this.numeroCuenta.getValor(),
                this.fechaInicial.getValor(),
                this.fechaFinal.getValor(),
                this.claveDebeOHaber.getValor(),
                this.importeSaldoInicial.getValor(),
                this.claveDivisa.getValor(),
                this.modalidadInformacion.getValor(),
                this.nombreAbreviado.getValor(),
                this.libre.getValor()
        );

        return regCabeceraCuenta;
    }

}
