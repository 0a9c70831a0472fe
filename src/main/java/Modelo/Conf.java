package Modelo;

import Comun.Excepcion;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;

/**
 * Configurables de la Aplicación.
 * <ul>
 * <li>Fijos: Definidos como constantes</li>
 * <li>Configurables: Se leen del fichero de conf.<br>
 * En {@link #setDefProp} se definen sus valores por defecto.
 *    El resto se leerá del fichero</li>
 * </ul>
 *  
 * @see Conf#setDefProp
 */
public class Conf {

  private static final String FCONF = "App.conf";
  private static Properties defecto = setDefProp();
  private static Properties parms   = new Properties( defecto );

  private static boolean cargada = carga();
  public static final String BASE = parms.getProperty("BASE");
  
  public static final String LICDEF = "licencia.dat";
  public static final String FLIC = BASE+"/"+LICDEF;

  public static final String SEPcols = ":";
  public static final String NULLpar = "-";

  // Path generación licencias
  //
  public static final String DirMKLIC = parms.getProperty("DirMKLIC");
  public static final String MKLICENS = "cmd /c echo CLAVE_MKLIC | mklicens -g";
  public static final String MKLICdat = DirMKLIC +"/licencia.dat.tmp";

  // Path Licencias generadas
  //
  public static final String DIRLICSv2 = parms.getProperty("DIRLICSv2");

  private static Properties setDefProp() {

    Properties prop = new Properties();

    // Directorio Base de la Aplicación
    //
    prop.setProperty("BASE",       ".");

    // Path generación licencias
    //
    prop.setProperty("DirMKLIC",   "C:/SwLic/mklic");

    // Path Licencias generadas
    //
    prop.setProperty("DIRLICSv2",  "C:/Lics");

    return prop;
  }

  /** Lee la configuración del fichero.
   */
  private static boolean carga() {
    try ( BufferedReader br = new BufferedReader( new FileReader( FCONF ) ) ) {
      parms.load( br );
      parms.list( System.out );
    } catch (Exception e) {
      new Excepcion( Excepcion.Tp.ERROR,"Cargando Configuración", e, Conf.class );
      return false;
    }

    return true;
  }

}
