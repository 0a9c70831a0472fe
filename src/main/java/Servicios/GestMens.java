/*
 * Prints each incoming message and its reply to standard output, delegating the reply to a license
 * API opened when the handler is built.
 */
package Servicios;

import API.LicAPI;
import API.LicAPImsg;

import Comun.Excepcion;

/**
 * Para cada mensaje recibido:
 * - localiza el servicio
 * - devuelve respuesta
 */
public class GestMens {
    
    /**
     * Each handler instance opens its own LicAPI.
     */
    private LicAPI lic = LicAPImsg.open();
    
    public String responder(String mens) throws Excepcion {
        String resp;
        System.out.println("<== " + mens);
        resp = lic.petTexto(mens);
        System.out.println("==> " + resp);
        return resp;
    }
    
    public static String eco(String mens) {
        return "ECO ==> " + mens;
    }
}
