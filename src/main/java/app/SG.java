package app;

import Coms.GestSock;

import Comun.Excepcion;
import Comun.Utiles;

import java.util.logging.SimpleFormatter;

/**
 * Arranca el Servidor de Generacion (SG). Los Servidores genericos solo Arrancan el Servicio de Comunicacion
 */
public class SG {

    public static void main(String[] args) {
        try {
            // carga/fija propiedades de LOG
            Utiles.logFmt(new SimpleFormatter());
            // arranca Servicio
            new GestSock().serverON();
        }
        catch (Excepcion e) {
            Coms.Conf.log.severe("EXCEPCION CONTROLADA => " + e.getMessage());
        }
        catch (Exception e) {
            Coms.Conf.log.severe("EXCEPCION NO PREVISTA => " + e.getMessage());
        }
    }
    
}
