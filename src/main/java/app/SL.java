/*
 * Starts the license server: sets the log format, then starts GestSock on Conf.PORTSRV with a
 * GestMens handler. Exceptions are logged as controlled or unexpected.
 */
package app;

import Coms.GestSock;

import Comun.Excepcion;
import Comun.Utiles;

import Servicios.GestMens;

import java.util.logging.SimpleFormatter;

/**
 * Licencias.SL: Server-Licencia:
 * 1.Comunicacion
 * 2.Gestion Licencia
 */
public class SL {
    
    public static void main(String[] args) {
        try {
            // carga/fija propiedades de LOG
            Utiles.logFmt(new SimpleFormatter());
            // arranca Servicio
            new GestSock(Conf.PORTSRV, new GestMens()).serverON();
        }
        catch (Excepcion e) {
            Conf.log.severe("EXCEPCION CONTROLADA => " + e.getMessage());
        }
        catch (Exception e) {
            Conf.log.severe("EXCEPCION NO PREVISTA => " + e.getMessage());
        }
    }
    
}
