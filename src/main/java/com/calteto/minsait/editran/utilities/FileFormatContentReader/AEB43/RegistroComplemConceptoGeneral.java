/*
 * Parses one complementary concept record, which carries a data code and two 38-character concept
 * texts at positions 5-42 and 43-80. The sequence number given to the constructor decides which
 * data code the record must carry in strict mode. The inherited informarCampos reads the fields
 * only when the previous record type allows it, and toBean copies the accepted values into a
 * RegCompConcepto.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegCompConcepto;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegistroComplemConceptoGeneral extends RegistroComplemConcepto{

    private static final Log LOGGER = LogFactory.getLog(RegistroComplemConceptoGeneral.class);
    /**
     * Read by codigoDato's validar only at validation time, so assigning it after super() is
     * enough; super() only adds the code field and validates nothing.
     */
    final int numeroSecuencia;
    final Campo codigoDato = new Campo("Codigo Dato", 3, 4, 2, FormatoCampo.NUMERICO){
        @SuppressWarnings("fallthrough")
        @Override
        public boolean validar(String contenido) {
            // Strict mode maps sequence 1..5 to "01".."05"; for example, sequence 3 accepts only
            // "03". Any other sequence number rejects every value.
            switch (numeroSecuencia){
                case 1: return CODIGO_DATO_UNO.equals(contenido);
                case 2: return CODIGO_DATO_DOS.equals(contenido);
                case 3: return CODIGO_DATO_TRES.equals(contenido);
                case 4: return CODIGO_DATO_CUATRO.equals(contenido);
                case 5: return CODIGO_DATO_CINCO.equals(contenido);
            }
            return false;
        }

        public boolean validar(String contenido, TipoValidacion tipoValidacion) {
            // Permisiva ignores the sequence and accepts any all-digit content, so sequence 3 with
            // "07" passes. An empty string fails NumberUtils.isDigits.
            if (tipoValidacion.equals(TipoValidacion.Permisiva)){
                return NumberUtils.isDigits(contenido);
            }else{
                return validar(contenido);
            }
        }
    };

    final Campo concepto1    = new Campo("Concepto 1", 5,42, 38, FormatoCampo.ALFANUMERICO);
    final Campo concepto2    = new Campo("Concepto 2", 43,80, 38, FormatoCampo.ALFANUMERICO);


    public RegistroComplemConceptoGeneral(int aNumeroSecuencia) {
        super();
        numeroSecuencia = aNumeroSecuencia;
        campos.add(codigoDato);
        campos.add(concepto1);
        campos.add(concepto2);
    }

    //ejemplo para realizar distintos algoritmos en la validacion de campos dependiendo del tipo de registro anterior
    @Override
    public boolean informarCampos(final String sRegistro, final TipoRegistro tipoAnteriorRegistro, TipoValidacion tipoValidacion) throws UnmarshallException {
        boolean registroValido = false;
        // Allowed only after a movement or another concept record; otherwise (also with no previous
        // record) nothing is read and false is returned with a WARN.
        if (tipoAnteriorRegistro != null && (tipoAnteriorRegistro.equals(TipoRegistro.MOVIMIENTO_CUENTA) || tipoAnteriorRegistro.equals(TipoRegistro.COMPLEMENTARIO_CONCEPTO))) {
            registroValido = super.informarCampos(sRegistro, tipoAnteriorRegistro, tipoValidacion);
        } else{
            setError(Codes.WARN);
            LOGGER.warn("Error de orden de los registros. El registro complementario de conceptos solo puede existir a continuacion del registro de movimiento o de otro complementario.");
        }

        return registroValido;
    }

    /**
     * Fields that failed validation, or were not read because of the order check, keep whatever
     * value informarCampos last stored on this instance, since it never clears them.
     */
    public RegCompConcepto toBean(){

        RegCompConcepto regCompConcepto = new RegCompConcepto(this.codigoRegistro.getValor(), this.codigoDato.getValor(), this.concepto1.getValor(), this.concepto2.getValor());

        return regCompConcepto;
    }
}
