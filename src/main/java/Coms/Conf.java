package Coms;

import Comun.Excepcion;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;
import java.util.logging.Logger;

/** <p><b>CLASE DE CONFIGURACIÓN</b></p>
 *  <p>Clase de configuración específica de la capa de <i>comunicaciones</i></p>
 *  <p>Completa la configuración definida en la capa <i>Comun</i> </p>
 */
public class Conf {
	
// -----------------------------------------------------------------
// CAMPOS
// -----------------------------------------------------------------
    /** <b>Nombre fichero</b> de configuración	*	-	<i>TIPO:</i>	String (");	<i>PRIV:</i>	private	static final */
	private static final String FCONF		= "App.conf";
    /** <b>Properties</b> por <b>defecto</b>	*	-	<i>TIPO:</i>	Properties ");	<i>PRIV:</i>	private	static */
	private static Properties defecto = setDefProp();
    /** <b>Properties</b> de la <b>aplicación</b>	*	-	<i>TIPO:</i>	Properties ");	<i>PRIV:</i>	private	static */
	private static Properties parms = new Properties( defecto );
	/** <b>Estado</b> de la carga del fichero de configuración	*	-	<i>TIPO:</i>	boolean ");	<i>PRIV:</i>	private	static */
	private static boolean cargada = carga( );
	/** <b>Directorio</b> de la <b>Base</b> de trabajo	*	-	<i>TIPO:</i>	String (");	<i>PRIV:</i>	public static final */
	public static final String BASE 		= parms.getProperty( "BASE" );
	/** <b>Indicador</b> de modo <b>seguro</b>	*	-	<i>TIPO:</i>	boolean (");	<i>PRIV:</i>	public static final */
	public static final boolean SEG 		= Boolean.parseBoolean( parms.getProperty( "SEG" )  );
	/** <b>Número</b> máximo de <b>hilos</b> a gestionar	*	-	<i>TIPO:</i>	int ");	<i>PRIV:</i>	public static final */
	public static final int NHILOSmax 		= 10;
	/** <b>Fichero</b> de estado	*	-	<i>TIPO:</i>	String (");	<i>PRIV:</i>	public static final */
	public static final String FEST			= BASE + "/SG-Estado.tmp";
	/** <b>Puerto</b> del <b>servidor</b> socket	*	-	<i>TIPO:</i>	int ");	<i>PRIV:</i>	public static final */
	public static final int PORTSRV 		= Integer.parseInt( parms.getProperty( "PORTSRV" )  );
	/** <b>Fichero</b> de <b>log</b> de la aplicación	*	-	<i>TIPO:</i>	String (");	<i>PRIV:</i>	public static final */
	public static final String FLOG			= BASE + "/SG-Log.txt";
	/** <b>Fichero</b> de <b>resultados</b> de la aplicación	*	-	<i>TIPO:</i>	String ");	<i>PRIV:</i>	public static final */
	public static final String FRES			= BASE + "/SG-Res.txt";
	/** <b>Registro<b> (<i>Logger</i>) de aplicación	*	-	<i>TIPO:</i>	Logger ");	<i>PRIV:</i>	public final static */
	public final static Logger log = Logger.getLogger( "SG" );	
	
// -----------------------------------------------------------------
// MÉTODOS
// -----------------------------------------------------------------
// -----------------------------------------------------------------
// MÉTODOS PRIVADOS
// -----------------------------------------------------------------
    /** Asigna las <b>Properties</b> por <b>defecto</b> en la aplicación ");	<i>RET:</i> {@link Properties}
     * @return		la definición de las propiedades de la aplicación por defecto	*/
    private static Properties setDefProp() {
    	// Fallback values: parms is built on top of these, so getProperty returns them for any key
    	// App.conf omits. With BASE ".", FEST becomes "./SG-Estado.tmp".
    	Properties prop = new Properties();
    	prop.setProperty( "BASE", "." );
     	prop.setProperty( "SEG", "true" );
     	// PORTSRV goes through Integer.parseInt while the class initializes, so a non-numeric
     	// value in App.conf stops the class from loading. SEG is true only for "true", in any
     	// letter case.
     	prop.setProperty( "PORTSRV", "50777" );
		return prop;
    }

    /** Carga de las  <b>Properties</b> de la aplicación.
     * &nbsp;Realiza el correspondiente <i>log</i> de las propiedades establecidas
     * @return boolean	<i>true</i>: carga realizada con éxito	*/
    private static boolean carga( ) {
    	try ( BufferedReader br = new BufferedReader( new FileReader( FCONF ) ) ) {
    		// Keys present in App.conf override the defaults, and the path is relative to the
    		// working directory. This runs during class initialization, so parms must already be
    		// assigned above it.
    		parms.load( br );
    		// Prints the effective values, defaults included.
    		parms.list( System.out );
    	} catch ( Exception e ) {
    		// Built only to log the error, not thrown. A missing or unreadable file leaves the
    		// defaults in force and cargada false.
    		new Excepcion( Excepcion.Tp.ERROR, "Cargando Configuración", e, Conf.class );
    		return false;
    	}
    	return true;
    }

}
