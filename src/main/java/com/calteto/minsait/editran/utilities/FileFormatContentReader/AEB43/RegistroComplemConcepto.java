/*
 * Abstract base for complementary concept records, type code "23". It registers the code field
 * first, so subclass fields added after super() follow it in the list that informarCampos walks.
 * It also holds data codes "01" to "05" for subclasses. Both validar overloads require exactly
 * "23" in any mode.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

public abstract class RegistroComplemConcepto extends Registro{

    protected static final String CODIGO_REGISTRO_COMPLEMENTARIO = "23";
    protected static final String CODIGO_DATO_UNO = "01";
    protected static final String CODIGO_DATO_DOS = "02";
    protected static final String CODIGO_DATO_TRES = "03";
    protected static final String CODIGO_DATO_CUATRO = "04";
    protected static final String CODIGO_DATO_CINCO = "05";

    final Campo codigoRegistro = new Campo("Codigo Registro",1, 2, 2, FormatoCampo.NUMERICO){
        @Override
        public boolean validar(String contenido) {
            return CODIGO_REGISTRO_COMPLEMENTARIO.equals(contenido);
        }

        @Override
        public boolean validar(String contenido, TipoValidacion tipoValidacion) {
            return validar(contenido);
        }
    };

    public RegistroComplemConcepto() {
        campos.add(codigoRegistro);
    }


}
