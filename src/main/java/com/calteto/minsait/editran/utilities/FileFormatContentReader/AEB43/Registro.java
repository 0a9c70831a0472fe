package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta es la clase padre (Registro) que contiene toda el algoritmo y los atributos para validar y obtener los campos a partir del registro enviado.
 * Esta clase se extendera para realizar la validacion segun el tipo de registro AEB43 (Cabecera fichero, movimiento ....).
 */

abstract class Registro {

    @SuppressWarnings("unused")
    private static final Log LOGGER = LogFactory.getLog(Registro.class);
    static final int LONGITUD_REGISTRO = 80;
    protected final List<Campo> campos = new ArrayList<Campo>();
    private Codes error = Codes.OK; //ponemos el valor por defecto a OK, asi le podremos preguntar por el estado aunque no se haya validado

    public boolean informarCampos(final String sRegistro, final TipoRegistro tipoAnteriorRegistro, TipoValidacion tipoValidacion) throws UnmarshallException {

        //Validamos el contenido
        if (sRegistro.length() > LONGITUD_REGISTRO){
            throw new UnmarshallException("La longitud del registro no es valida: " + sRegistro.length() + ". " +
                    "Debe ser de " + LONGITUD_REGISTRO + " caracteres");
        }

        String valorCampo = null;
        boolean bAlgunoEsValido = false;
        for (Campo campo: campos) {
            try {
                // Positions are 1-based and inclusive: a field at 3..6 is substring(2, 6), four
                // characters. A shorter line throws IndexOutOfBoundsException here.
                valorCampo = sRegistro.substring(campo.getPosicionDesde() - 1, campo.getPosicionHasta());
                if (campo.validar(valorCampo, tipoValidacion)) {   //Hay dos metodos validar: modo estricto y modo no estricto
                    // The record code never counts, so a line where only the code validates
                    // returns false.
                    if (!campo.getNombre().contains("Codigo Registro"))
                        bAlgunoEsValido = true;
                    // Only valid values are stored; a rejected field keeps its previous value.
                    campo.setValor(valorCampo);
                }else {
                    // Rejected fields before the first valid non-code field raise no warning.
                    if (bAlgunoEsValido) {
                        setError(Codes.WARN);
                        LOGGER.warn("El campo " + campo.getNombre() + " con valor " + valorCampo + " no es valido");
                    }
                }
            }catch (IndexOutOfBoundsException iobe) {
                // Matched by name: a short line missing one of these key fields aborts the read,
                // so renaming such a Campo changes this rule.
                if (campo.getNombre().contains("Clave de la Entidad") || campo.getNombre().contains("Clave de la Oficina") || campo.getNombre().contains("Numero de cuenta")){
                    throw new UnmarshallException(campo, "El campo: " + campo.getNombre() + " no ha podido recuperarse del contenido " +
                            "entre las posiciones inicial: " + campo.getPosicionDesde() + " y final: " + campo.getPosicionHasta(), iobe);
                }else{
                    //En registros mas cortos, los demas campos que no se pueden extraer solo generan un aviso
                    if (bAlgunoEsValido) {
                        setError(Codes.WARN);
                        LOGGER.warn("El campo: " + campo.getNombre() + " no ha podido recuperarse del contenido entre las posiciones inicial: " + campo.getPosicionDesde() + " y final: " + campo.getPosicionHasta());
                    }
                }
            }
        }

        //verificamos si se ha informado algun valor valido
        if (!bAlgunoEsValido) {
            return false;
        }

        LOGGER.debug("El registro es valido para el contenido: " + sRegistro);
        return true;
    }

    public Codes getError() {
        return error;
    }

    protected void setError(Codes err){
        error=err;
    }

}
