package Comun;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;
import java.util.logging.Logger;

/** <p><b>CLASE DE CONFIGURACIÓN</b></p>
 *  <p>Configuración general de acceso y definición base de ficheros</p>
 *  <p>Las capas <i>superiores</i> pueden completar con sus propias configuraciones</p>
 */
public class Conf {
	
// -----------------------------------------------------------------
// CAMPOS
// -----------------------------------------------------------------
    /** <b>Nombre fichero</b> de configuración	*	-	<i>TIPO:</i>	String (");	<i>PRIV:</i>	private	static final */
	private static final String FCONF		= "App.conf";
	/** <b>Registro<b> (<i>Logger</i>) de aplicación	*	-	<i>TIPO:</i>	Logger ");	<i>PRIV:</i>	public final static */
	public final static Logger log 			= Logger.getLogger( "JML" );
    /** <b>Properties</b> por <b>defecto</b>	*	-	<i>TIPO:</i>	Properties ");	<i>PRIV:</i>	private	static */
	private static Properties defecto = setDefProp();
    /** <b>Properties</b> de la <b>aplicación</b>	*	-	<i>TIPO:</i>	Properties ");	<i>PRIV:</i>	private	static */
	private static Properties parms = new Properties( defecto );
	/** <b>Estado</b> de la carga del fichero de configuración	*	-	<i>TIPO:</i>	boolean ");	<i>PRIV:</i>	private	static */
	private static boolean cargada = carga( );
	/** <b>Directorio</b> de la <b>Base</b> de trabajo	*	-	<i>TIPO:</i>	String (");	<i>PRIV:</i>	public static final */
	public static final String BASE 		= parms.getProperty( "BASE" );
	/** <b>Clave</b> de comunicaciones	*	-	<i>TIPO:</i>	String (");	<i>PRIV:</i>	public static final */
	public static final String COMS 		= parms.getProperty( "COMS" );
	/** <b>Fichero</b> de <b>log</b> de la aplicación	*	-	<i>TIPO:</i>	String (");	<i>PRIV:</i>	public static final */
	public static final String FLOG			= BASE + "/JML-Log.txt";
	/** <b>Fichero</b> de <b>resultados</b> de la aplicación	*	-	<i>TIPO:</i>	String ");	<i>PRIV:</i>	public static final */
	public static final String FRES			= BASE + "/JML-Res.txt";

	
// -----------------------------------------------------------------
// MÉTODOS
// -----------------------------------------------------------------
// -----------------------------------------------------------------
// MÉTODOS PRIVADOS
// -----------------------------------------------------------------
    /** Asigna las <b>Properties</b> por <b>defecto</b> en la aplicación ");	<i>RET:</i> {@link Properties}
     * @return		la definición de las propiedades de la aplicación por defecto	*/
    private static Properties setDefProp() {
    	// Only BASE has a default. COMS stays null when App.conf lacks it, and Mail.CLAVE is then
    	// null.
    	Properties prop = new Properties();
    	// With BASE ".", FLOG is "./JML-Log.txt" and FRES is "./JML-Res.txt".
    	prop.setProperty( "BASE", "." );
 		return prop;
    }

    /** Carga de las  <b>Properties</b> de la aplicación.
     * &nbsp;Realiza el correspondiente <i>log</i> de las propiedades establecidas
     * @return boolean	<i>true</i>: carga realizada con éxito	*/
    private static boolean carga( ) {
    	try ( BufferedReader br = new BufferedReader( new FileReader( FCONF ) ) ) {
    		// Reads the same App.conf as Coms.Conf, each class on its own. Keys present override
    		// the defaults.
    		parms.load( br );
    		// Goes to standard output, because the FLOG file handler is attached only later, by
    		// Utiles.iniLog.
    		parms.list( System.out );
    	} catch ( Exception e ) {
    		// Created only for its logging side effect. A failure leaves the defaults in force and
    		// cargada false.
    		new Excepcion( Excepcion.Tp.ERROR, "Cargando Configuración", e, Conf.class );
    		return false;
    	}
    	return true;
    }

}
