package fc;

import Comun.Excepcion;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;
import java.util.logging.Logger;

/** Configuración general.
 *  Procesa un fichero App.conf con parámetros 'var=val' y
 *  los pone al alcance en atributos estáticos. */
public class Conf {
  private static final String FCONF =	"App.conf";
  /**
   * parms falls back to defecto for any key App.conf does not set.
   */
  private static Properties defecto = setDefProp(),
                            parms = new Properties(defecto);
  /**
   * Declaration order matters: defecto, parms and carga() must run before the constants below read
   * parms.
   */
  private static boolean cargada = carga();
  
  /** Directorio base de ejecución y directorio de datos */
  public static final String BASE = parms.getProperty("BASE"),
                              DIRDATOS = BASE+"/FC-Dat";
  /**
   * A non-numeric DIAINF in App.conf makes parseInt throw while the class initialises.
   */
  public static final int DIAINF = Integer.parseInt(parms.getProperty("DIAINF")); //dia base informe
  /** Ficheros de informe y de totales */
  public static final String FINFORME = BASE+"/FC-Informe.txt",
                              FTOTALES = BASE+"/FC-Tot.txt";
  /** Símbolo de parámetro nulo */
  public static final String NULLpar = "-";
  /** Símbolos separadores de columnas para ficheros y
   *  para interpretar cols. de entrada */
  public static final String SEPcols = ":", SEPcolsIn = ",";
  /** Número de puerto para servidor */
  public static final int PORTSRV = Integer.parseInt(parms.getProperty("FC.PORTSRV"));
  /** Fichero de log */
  public static final String FLOG = BASE+"/FC-Log.txt";
  /** Fichero de resultados */
  public static final String FRES = BASE+"/FC-Res.txt";
  /** Logger de la aplicación */
  public static final java.util.logging.Logger log = java.util.logging.Logger.getLogger("FC");

  private static Properties setDefProp() {
    Properties prop = new Properties(); //vacio
    prop.setProperty("BASE",	  "."); // defecto: directorio actual
    prop.setProperty("DIAINF",  "1");// defecto: día base del informe
    prop.setProperty("FC.PORTSRV","50778");
    return prop;
  }

  private static boolean carga() {
    try (BufferedReader br = new BufferedReader(new FileReader(FCONF))) {
      parms.load(br);
      parms.list(System.out);
    } catch (Exception e) {
      new Comun.Excepcion(Excepcion.Tp.ERROR, "Cargando Configuración", e, Conf.class);
      // A load error is not propagated; the defaults (BASE ".", DIAINF 1, port 50778) stay in
      // effect.
      return false;
    }
    return true;
  }
}
