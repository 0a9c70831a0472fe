/*
 * Loads App.conf over the defaults BASE "." and port 50777, then derives file paths and the port.
 * The static field order matters: defaults, then parms, then loading, then the derived constants.
 */
package app;

import Comun.Excepcion;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Configuración de los componentes Server-Licencia
 * 1.Fichero "App.conf"
 */
public class Conf {
    
    private static final String FCONF = "App.conf";
    
    private static Properties defecto = setDefProp(); // parametros defecto
    /**
     * parms falls back to defecto for any key the file lacks.
     */
    private static Properties parms = new Properties(defecto); // parametros configurables
    /**
     * Loads before BASE and PORTSRV are read, so the file's values take effect. A missing or
     * unreadable file leaves the defaults in place.
     */
    private static boolean cargada = carga(); // carga el fichero de configuracion
    
    public static final String BASE = Conf.parms.getProperty("BASE");
    public static final String FEST = BASE + "/SL-Estado.tmp"; // fichero de Estado
    /**
     * A non-numeric SL.PORTSRV throws NumberFormatException while the class initializes.
     */
    public static final int PORTSRV = Integer.parseInt(Conf.parms.getProperty("SL.PORTSRV"));
    public static final String FLOG = BASE + "/SL-Log.txt";
    public static final String FRES = BASE + "/SL-Res.txt";
    
    public static final Logger log = Logger.getLogger("SL");
    
    private static Properties setDefProp() { // params por Aplicacion
        Properties prop = new Properties();
        prop.setProperty("BASE", ".");
        prop.setProperty("SL.PORTSRV", "50777");
        return prop;
    }
    
    private static boolean carga() { // carga el fichero de configuracion
        try (BufferedReader br = new BufferedReader(new FileReader(FCONF))) {
            parms.load(br);
            parms.list(System.out);
            return true;
        }
        catch (Exception e) {
            new Excepcion(Excepcion.Tp.ERROR,"Cargando Configuración", e, Conf.class);
            return false;
        }
    }
}
