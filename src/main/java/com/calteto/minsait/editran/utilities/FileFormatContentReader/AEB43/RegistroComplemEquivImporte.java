/*
 * Parses an equivalent-amount complementary record, type code "24" with data code "01": an origin
 * currency (5-7), a 14-character amount (8-21) and a free area (22-80). The order check lets the
 * inherited informarCampos read the fields only after a movement or concept record. toBean copies
 * the accepted values into a RegCompEquivalencia.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegCompEquivalencia;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegistroComplemEquivImporte extends Registro{

    protected static final String CODIGO_REGISTRO_IMPORTE_EQUIVALENTE = "24";
    protected static final String CODIGO_DATO = "01";

    private static final Log LOGGER = LogFactory.getLog(RegistroComplemEquivImporte.class);
    /**
     * Both overloads require exactly "24", just as codigoDato below requires exactly "01", so
     * neither field is relaxed in Permisiva mode.
     */
    final Campo codigoRegistro = new Campo("Codigo Registro",1, 2, 2, FormatoCampo.NUMERICO){
        @Override
        public boolean validar(String contenido) {
            return CODIGO_REGISTRO_IMPORTE_EQUIVALENTE.equals(contenido);
        }

        @Override
        public boolean validar(String contenido, TipoValidacion tipoValidacion) {
            return validar(contenido);
        }
    };

    final Campo codigoDato = new Campo("Codigo Dato", 3, 4, 2, FormatoCampo.NUMERICO){
        @Override
        public boolean validar(String contenido) {
            return CODIGO_DATO.equals(contenido);
        }

        @Override
        public boolean validar(String contenido, TipoValidacion tipoValidacion) {
            return validar(contenido);
        }
    };
    final Campo claveDivisaOrigen    = new Campo("Clave divisa origen del movimiento", 5, 7, 3, FormatoCampo.DIVISA);
    final Campo importe   = new Campo("Importe", 8, 21, 14, FormatoCampo.NUMERICO);
    final Campo libre  = new Campo("Libre", 22, 80, 59, FormatoCampo.LIBRE);

    public RegistroComplemEquivImporte() {
        campos.add(codigoRegistro);
        campos.add(codigoDato);
        campos.add(claveDivisaOrigen);
        campos.add(importe);
        campos.add(libre);
    }

    //ejemplo para realizar distintos algoritmos en la validacion de campos dependiendo del tipo de registro anterior
    @Override
    public boolean informarCampos(final String sRegistro, final TipoRegistro tipoAnteriorRegistro, TipoValidacion tipoValidacion) throws UnmarshallException {
        boolean registroValido = false;
        // tipoAnteriorRegistro is dereferenced without a null check, so a null predecessor raises
        // NullPointerException instead of the WARN below. Any predecessor other than the two
        // listed returns false without reading fields.
        if (tipoAnteriorRegistro.equals(TipoRegistro.MOVIMIENTO_CUENTA) || tipoAnteriorRegistro.equals(TipoRegistro.COMPLEMENTARIO_CONCEPTO)) {
            registroValido = super.informarCampos(sRegistro, tipoAnteriorRegistro, tipoValidacion);
        }else {
            setError(Codes.WARN);
            LOGGER.warn("Error de orden de los registros. El registro complementario de conceptos de equivalencia solo puede existir a continuacion del registro de movimiento o de otro complementario.");
        }

        return registroValido;

    }

    public RegCompEquivalencia toBean(){

        // Passes the stored values in record order: code, data code, currency, amount and free
        // area.
        RegCompEquivalencia regCompEquivalencia = new RegCompEquivalencia(this.codigoRegistro.getValor(), this.codigoDato.getValor(), this.claveDivisaOrigen.getValor(), this.importe.getValor(), this.libre.getValor());

        return regCompEquivalencia;
    }
}
