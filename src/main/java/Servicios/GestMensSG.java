package Servicios;

import Comun.Excepcion;

/**
 * Serv.Gen.: responde con el eco del mensaje
 */
public class GestMensSG extends GestMens {
    
    @Override
    public String responder(String mens) throws Excepcion {
        String resp = "ECO ==> " + mens;
        return resp;
    }
    
    public static String eco(String mens) {
        return "ECO ==> " + mens;
    }
}
