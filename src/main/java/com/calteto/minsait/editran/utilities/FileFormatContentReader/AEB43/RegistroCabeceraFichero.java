/*
 * Parses and checks a file header record, type code "00": code (1-2), entity key (3-6), a date
 * (7-12) and a free area (13-80). The constructor lists the four fields for the inherited
 * informarCampos. This class lets that method run only when the record's position in the input is
 * allowed. toBean copies the accepted values into a RegCabeceraFichero.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegCabeceraFichero;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegistroCabeceraFichero extends Registro{

    public final static String CODIGO_REGISTRO_CABECERA_FICHERO = "00";

    @SuppressWarnings("unused")
    private static final Log LOGGER = LogFactory.getLog(RegistroCabeceraFichero.class);

    final Campo codigoRegistro = new Campo("Codigo Registro",1, 2, 2, FormatoCampo.NUMERICO){
        @Override
        public boolean validar(String contenido) {
            return CODIGO_REGISTRO_CABECERA_FICHERO.equals(contenido);
        }
    };

    /**
     * A line too short to contain positions 3..6 makes the inherited informarCampos throw
     * UnmarshallException, because this field's name is one of the three treated as required.
     */
    final Campo claveEntidad = new Campo("Clave de la Entidad", 3, 6, 4, FormatoCampo.NUMERICO);
    final Campo fechaContable = new Campo("Fecha inicial", 7, 12, 6, FormatoCampo.FECHA);
    final Campo libre = new Campo("Libre", 13, 80, 68, FormatoCampo.LIBRE);

    public RegistroCabeceraFichero(){
        campos.add(codigoRegistro);
        campos.add(claveEntidad);
        campos.add(fechaContable);
        campos.add(libre);
    }

    //Ejemplo para poder implementar distintos algoritmos de validacion dependiendo del tipo de registro que se analice y del tipo de registro anterior
    @Override
    public boolean informarCampos(final String sRegistro, final TipoRegistro tipoAnteriorRegistro, TipoValidacion tipoValidacion) throws UnmarshallException {

        boolean registroValido = false;
        // In strict mode only the first record of the input (no previous type) is accepted;
        // Permisiva also accepts this record right after a FIN_FICHERO record. Any other
        // predecessor leaves the fields unparsed and returns false with a WARN.
        if (tipoAnteriorRegistro == null){
            registroValido = super.informarCampos(sRegistro, tipoAnteriorRegistro, tipoValidacion);
        }else if (tipoValidacion.equals(TipoValidacion.Permisiva) && tipoAnteriorRegistro.equals(TipoRegistro.FIN_FICHERO)){
            registroValido = super.informarCampos(sRegistro, tipoAnteriorRegistro, tipoValidacion);
        }else {
            setError(Codes.WARN);
            LOGGER.warn("Error de orden de los registros. El registro de cabecera de fichero solo puede existir al principo del fichero o a continuacion del registro de final de fichero.");
        }

        return registroValido;
    }

    public RegCabeceraFichero toBean(){

        RegCabeceraFichero regCabeceraFichero = new RegCabeceraFichero(this.codigoRegistro.getValor(), this.claveEntidad.getValor(), this.fechaContable.getValor(), this.libre.getValor());

        return regCabeceraFichero;
    }
}
