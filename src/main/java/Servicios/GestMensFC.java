/*
 * Decodes comma-separated commands. "INI" returns "T" or "F" from initFactura.
 * "FIC,path,local,tpCtrl,sent" returns trataFic's result, ":" and the pending error, for example
 * "SEP19-5:--".
 */
package Servicios;

import Comun.Excepcion;

public class GestMensFC extends GestMens {
    
    private enum Met {INI, FIC}
    
    /**
     * A single APIfc per handler keeps the error from trataFic available to getErrorMsg.
     */
    private APIfc fc = new APIfc();
    
    @Override
    public String responder(String mens) throws Excepcion {
        try {
            // Paso de los parámetros
            String[] cols = mens.split(",");
            // An unknown name makes valueOf throw, and missing columns throw on indexing; both are
            // wrapped below.
            switch (Met.valueOf(cols[0])) {
                case INI: return strBool(fc.initFactura());
                // trataFic runs before getErrorMsg, so the error it sets is read and cleared in
                // the same reply.
                case FIC: return fc.trataFic(cols[1], cols[2], cols[3], cols[4]) +
                            ":" + fc.getErrorMsg() ;
                default:  return mens;
            }
        }
        catch (Exception e) {
            throw new Excepcion(Excepcion.Tp.ERROR,"Tratando Mens (Método NO existe, Error en parámetros,..)",e, GestMensFC.class);
        }
    }
    
    private static String strBool(boolean dat) {
        return dat ? "T" : "F" ;
    }
    
    private static String ifnull(String param) {
        return param.equals("-") ? null : param;
    }
}
