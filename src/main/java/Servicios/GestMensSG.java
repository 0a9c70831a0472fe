package Servicios;

import Comun.Excepcion;

/**
 * Serv.Gen.: responde con el eco del mensaje
 */
public class GestMensSG extends GestMens {
    
    @Override
    public String responder(String mens) throws Excepcion {
        return "ECO ==> " + mens;
    }
    
    public static String eco(String mens) {
        return "ECO ==> " + mens;
    }
}
