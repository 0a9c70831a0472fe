package app;

import Comun.Excepcion;
import Comun.Utiles;

import fc.FC;

import java.util.logging.SimpleFormatter;

/**
 * Arranca las tareas Servicio-Licencia + Factura-Cuenta Sinteticas
 */
public class SL_FC {
    
    static class SLic extends Thread { @Override public void run() { SL.main(null); } }
    static class SFac extends Thread { @Override public void run() { FC.main(null); } }
    
    public static void main(String[] args) {
        try {
            // carga/fija propiedades de LOG
            Utiles.logFmt(new SimpleFormatter());
            
            // ARRANCA Servicios
            SLic hsl  = new SLic();
            SFac hfcc = new SFac();
            hsl.setDaemon(true); // los threads daemon no impiden que termine la JVM
            hfcc.setDaemon(true);
            hsl.start();  // arranca el thread de SL
            hfcc.start(); // arranca el thread de FC
            hsl.join();   // esperar al fin de los threads
            hfcc.join();
            
        }
        catch (Exception e) {
            new Excepcion(Excepcion.Tp.ERROR,"Arrancando Servidores (SL-FC)", e, SL_FC.class);
        }
    }
    
}
