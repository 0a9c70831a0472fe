/*
 * Parses and checks the end-of-file record, type code "88": eighteen nines at positions 3-20, a
 * six-character record count (21-26) and a free area (27-80). The order check lets the inherited
 * informarCampos read the fields only after an end-of-account record, or in Permisiva mode after
 * another end-of-file record. toBean copies the accepted values into a RegFinalFichero.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegFinalFichero;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegistroFinFichero extends Registro{

    protected final static String CODIGO_REGISTRO_FIN_FICHERO = "88";

    @SuppressWarnings("unused")
    private static final Log LOGGER = LogFactory.getLog(RegistroFinFichero.class);
    final Campo codigoRegistro = new Campo("Codigo Registro",1, 2, 2, FormatoCampo.NUMERICO){
        @Override
        public boolean validar(String contenido) {
            return CODIGO_REGISTRO_FIN_FICHERO.equals(contenido);
        }

        @Override
        public boolean validar(String contenido, TipoValidacion tipoValidacion) {
            return validar(contenido);
        }
    };

    /**
     * The regex needs exactly eighteen '9' characters in both modes, so seventeen nines followed
     * by a space fails. As the first non-code field, its failure raises no WARN, and a valid count
     * or free area can still make informarCampos return true.
     */
    final Campo nueves = new Campo("Nueves", 3, 20, 18, FormatoCampo.NUMERICO){
        @Override
        public boolean validar(String contenido) {
            return contenido.matches("[9]{18}");
        }

        @Override
        public boolean validar(String contenido, TipoValidacion tipoValidacion) {
            return validar(contenido);
        }
    };

    final Campo numeroRegistros = new Campo("Numero de registros", 21, 26, 6, FormatoCampo.NUMERICO);
    final Campo libre = new Campo("Libre", 27, 80, 54, FormatoCampo.LIBRE);

    public RegistroFinFichero(){
        campos.add(codigoRegistro);
        campos.add(nueves);
        campos.add(numeroRegistros);
        campos.add(libre);
    }

    //Ejemplo para poder implementar distintos algoritmos de validacion dependiendo del tipo de registro que se analice y del tipo de registro anterior
    @Override
    public boolean informarCampos(final String sRegistro, final TipoRegistro tipoAnteriorRegistro, TipoValidacion tipoValidacion) throws UnmarshallException {

        boolean registroValido = false;

        // The predecessor is dereferenced directly, so a null raises NullPointerException rather
        // than the WARN below.
        if (tipoAnteriorRegistro.equals(TipoRegistro.FINAL_CUENTA)){
            registroValido = super.informarCampos(sRegistro, tipoAnteriorRegistro, tipoValidacion);
        }else if (tipoValidacion.equals(TipoValidacion.Permisiva) && tipoAnteriorRegistro.equals(TipoRegistro.FIN_FICHERO)){
            registroValido = super.informarCampos(sRegistro, tipoAnteriorRegistro, tipoValidacion);
        }else{
            setError(Codes.WARN);
            LOGGER.warn("Error de orden de los registros. El registro de final de fichero solo puede existir a continuacion del registro de fin de cuenta. Registro anterior: " + tipoAnteriorRegistro);
        }

        return registroValido;
    }

    public RegFinalFichero toBean(){

        // Arguments go in the order code, free area, nines, record count, which differs from their
        // order in the record.
        RegFinalFichero regFinalFichero = new RegFinalFichero(this.codigoRegistro.getValor(), this.libre.getValor(), this.nueves.getValor(), this.numeroRegistros.getValor());

        return regFinalFichero;
    }

}
