package Comun;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.regex.Pattern;

/** <p> <b> CLASE de Utilidades </b> </p>
 *  <p>	Conjunto de utilidades fundamentales</p>
 *	<p>	Uniforma la gestión de los <i>log</i>s</p>
 *	<p>	Gestiona el fichero de resultados</p>
 */
public class Utiles {

   // -----------------------------------------------------------------
   // CAMPOS
   // -----------------------------------------------------------------
    private static final DateFormat df = DateFormat.getDateInstance();
    /** <b>Fichero</b> de resultados	*	-	<i>TIPO:</i>	BufferedWriter ");	<i>PRIV:</i>	private static final */
	private static final BufferedWriter bwFRES = getbw( Conf.FRES );
	/** <b>Manejador</b> del fichero de Log	*	-	<i>TIPO:</i>	Handler ");	<i>PRIV:</i>	private static */
	static Handler fLog = null;
	/** <b>Patrón</b> del NIF	*	-	<i>TIPO:</i>	String ");	<i>PRIV:</i>	final */
	public static final String NIF = "[0-9A-Z]{1,9}";
	/** <b>Patrón</b> de los Números	*	-	<i>TIPO:</i>	String ");	<i>PRIV:</i>	final */
	public static final String NUM = "[0-9]*";

   // -----------------------------------------------------------------
   // MÉTODOS
   // -----------------------------------------------------------------
	/** Inicia el registro de eventos 
	 * @throws IOException	en caso de error	*/
	public static void iniLog() throws IOException {
		// FileHandler truncates FLOG on opening. Calling this twice leaves the earlier handler
		// attached as well, so lines get written twice.
		fLog = new FileHandler( Conf.FLOG );
		fLog.setFormatter( new SimpleFormatter() );
		Conf.log.addHandler( fLog );
	}

	
	/** Obtiene el próximo Handler	
	 * @return			siguiente registro a asignar
	 * @throws IOException	en caso de error	*/
	private static Handler getHand() throws IOException {
		return new FileHandler( Conf.FLOG );
	}
	
	/** Asigna el formato de cada línea de los registros
	 * @param	fmt formato genérico a utilizar
	 * @throws IOException	en caso de error	*/
	public static void logFmt( Formatter fmt ) throws IOException {
		// Removing null is a no-op, so this also works before iniLog. Removing first keeps the
		// handler from being added twice.
		Conf.log.removeHandler( fLog );
		if ( fLog == null ) fLog = new FileHandler( Conf.FLOG );
		fLog.setFormatter( fmt );
		Conf.log.addHandler( fLog );
	}
	
	
	/** Valida el formato de una dirección de eMail
	 * @param	email	dirección de eMail a validar
	 * @return			estado de la dirección de comrreo
	 */
	public static boolean eMailOK( String email ) { 
		return Pattern.matches( "[^@]+@[^@]+\\.[a-zA-Z]{2,}", email );
	}
	
	/** Valida una cadena frente a un patrón de expresión regular
	 * @param str	cadena a validar
	 * @param patron	expresión regular a cumplir
	 * @return			estado de la cadena
	 */
	public static boolean validaStr( String str, String patron ) { 
		// The whole string must match, not just a part of it.
		return Pattern.matches( patron, str );
	}
	
	/** Valida el formato de una cadena frente a una regla típica de Windows
	 * El patrón puede tener el multicarácter * (cualquier número de caracteres) o ? ( un carácter)
	 * @param str	cadena a validar
	 * @param patron	patrón del formato con las reglas a validar
	 * @return			estado de la cadena
	 */
	public static boolean strOKbasic( String str, String patron ) { 
		// Only * and ? are translated, and other regex characters keep their meaning. So "*.txt"
		// becomes ".*.txt", which also matches "informeXtxt".
		return Pattern.matches( patron.replaceAll( "\\*", ".*" ).replace( '?', '.'), str );
	}
	
	/** Valida una dimensión tipo fecha dd-MM-yy con el formato correpondiente
	 * @param fecha	cadena con la fecha a parsear
	 * @return			devuelve null: formato inválido; sin null la fecha en formato Date
	 */
	public static Date fechaOK( String fecha ) { 
		try {
			SimpleDateFormat df = new SimpleDateFormat( "dd-MM-yy" );
			// Strict parsing rejects impossible dates such as "31-02-24". parse(String) only needs
			// a valid prefix, so trailing text after the date is accepted.
			df.setLenient( false );
			return df.parse( fecha );
		} catch ( ParseException e ) {
			return null;
		}
	}
	
	/** Calcula la próxima fecha, evitando festivos (fines de semana por razones obvias)
	 * @param fecAnt	Fecha de partida
	 * @param dias		delta a aplicar al fEnvío
	 * @return			fecha del próximo envío conformizado por días festivos	*/
	public static Date nuevaFecha( Date fecAnt, int dias ) {
		Calendar cal = Calendar.getInstance();
		cal.setTime( fecAnt );
		// Weekends only. Friday plus 1 lands on Saturday and moves 2 more to Monday, and Friday
		// plus 2 lands on Sunday and moves 1. A negative dias landing on a weekend also moves
		// forward. Uses the default time zone.
		cal.add( Calendar.DAY_OF_MONTH, dias );
		
		switch ( cal.get( Calendar.DAY_OF_WEEK ) ) {
		case Calendar.SUNDAY:
			cal.add( Calendar.DAY_OF_MONTH, 1 );			//	Festivo: adelanta al lunes
			break;
		case Calendar.SATURDAY:
			cal.add( Calendar.DAY_OF_MONTH, 2 );			//	Festivo: adelanta al lunes
			break;
		}
		
		return cal.getTime();
	}
	
	/** Pasa una fecha dada en Date a LocalDate
	 * @param fecha	fecha a transformar
	 * @return		fecha en el formato local pedido	*/
	static public LocalDate toLocalDate( Date fecha ) {
		// Uses the system default zone, like the Calendar in nuevaFecha.
		return fecha.toInstant().atZone( ZoneId.systemDefault() ).toLocalDate();
	}
	
	/** Cambia una fecha en formato Date a String con el formato deseado
	 * @param  fecha	fecha en formato Date
	 * @param  fmt		formato de fecha a aplicar
	 * @return			fecha como cadena	en el nuevo formato	*/
	public static String toStrFormat( Date fecha, String fmt ) {
		return new SimpleDateFormat( fmt ).format( fecha );
	}
	
	/** Cambia una fecha en formato Date a String en formato estándar
	 * @param  fecha	fecha en formato Date
	 * @return			fecha como cadena en el formato de fecha por defecto	*/
	public static String toStrCorto( Date fecha ) {
		// df comes from DateFormat.getDateInstance(), so its pattern depends on the default
		// locale. toDate, caducada and esHoy rely on the same df.
		return df.format( fecha );
	}
	
	/** Cambia una fecha en formato String a Date en el formato estándar definido
	 * @param  fecha	fecha en formato String
	 * @return			fecha como <i>Date</i>	en formato estándar
	 * @throws ParseException	error parseando la fecha indicada	*/
	public static Date toDate( String fecha ) throws ParseException {
		return df.parse( fecha );
	}
	
	/** verifica si la fecha recibida está caducada en el formato indiciado
	 * @param fecha	fecha a verificar como cadena
	 * @param fmt	formato de fecha a procesar
	 * @return			estado de la fecha	*/
	public static boolean caducadaFmt( String fecha, String fmt ) throws ParseException { 
		// Expired means strictly before now. A date-only pattern parses to midnight, so "15-03-24"
		// with "dd-MM-yy" counts as expired from the first millisecond of that day.
		return new Date().after( new SimpleDateFormat( fmt ).parse( fecha ) );
	}
	
	/** verifica si la fecha recibida está caducada
	 * @param fecha	fecha a verificar como cadena
	 * @return			estado de la fecha	*/
	public static boolean caducada( String fecha ) throws ParseException { 
		return new Date().after( df.parse( fecha ) );
	}
	
	/** verifica si la fecha es la de hoy
	 * @param fecha	fecha a analizar como cadena
	 * @return			estado de la fecha	*/
	public static boolean esHoy( String fecha ) { return fecha.equalsIgnoreCase( df.format( new Date() ) ); }
	
	/** Transforma un array de objetos en un arrray de cadenns de texto
	 * @param  array	array de objetos
	 * @return			array de cadenas de texto	*/
	public static String[] objToStr( Object[] array ) { 
		String[] arrStr = new String[ array.length ];
		// Every element must be non-null. An empty array gives an empty array.
		for( int i = 0; i < array.length; i++ ) arrStr[ i ] = array[ i ].toString();
		return arrStr;
	}
	
	/** Vuelca una línea al registro de eventos	
	 * @param  msg	mensaje a escribir
	 * @throws Exception	en caso de error	*/
	public static void linLog( String msg ) throws Exception { Conf.log.info( msg ); }

	///   Vuelca una línea al archivo de resultados	
	/** @param  msg	mensaje a escribir
	 * @throws Exception	en caso de error	*/
	public static void linRes( String msg ) throws Exception { bwFRES.write( msg ); bwFRES.newLine(); }

	/* ********************************************************************  
	 * Crea un writter para escribir en el fichero	
	 * Devuelve el buffer del fichero asignado
	 * En caso de error se envía por SALIDA ESTÁNDAR
	 * @param  nomFic	nombre del fichero de trabajo
	 * @return			buffer de fichero BufferedWriter asociado
	 * *******************************************************************/
	private static BufferedWriter getbw( String nomFic ) {
		try {
			// FileWriter truncates an existing results file. This runs during class
			// initialization, when Utiles is first used.
			return new BufferedWriter( new FileWriter( nomFic ) );
		} catch ( Exception e ) {
			Conf.log.warning( "Error asignando [" + nomFic + "]: Se desvía hacia salida estándar" );
			// Falls back to standard output so linRes keeps working.
			return new BufferedWriter( new OutputStreamWriter( System.out ) );
		}
	}

	/** Cierra todos los ficheros de trabajo
	 * @throws Exception	en caso de error	*/
	public static void closeFics() throws Exception {
		// After the fallback this closes standard output. bwFRES is final, so linRes calls fail
		// once it is closed.
		bwFRES.close();
	}
	

   // -----------------------------------------------------------------
   // CLASES INTERNAS
   // -----------------------------------------------------------------
	/**  <p>Formateador compactado de líneas de log</p>
	 * <p>Ajusta el método <i>format</i> para que cada línea del <i>log</i> salga en una línea compacta:</p>
	 * <p>Fecha-Hora [nivel] Clase.Método: Mensaje</p>
	 * */
	public static class FmtCompacto extends Formatter {
		@Override
		public String format( LogRecord lr ) {
			// Example line: "05-03-24 (14:07:09) [INFO] Coms.GestSock.serverON: SERVIDOR
			// ARRANCADO". getMessage is the raw text, so {0}-style parameters are not substituted.
			SimpleDateFormat logTime = new SimpleDateFormat( "dd-MM-yy (HH:mm:ss)" );
 
			return String.format( "%s [%s] %s.%s: %s%n", 
				logTime.format( new Date( lr.getMillis() ) ), 
				lr.getLevel(), lr.getSourceClassName(), lr.getSourceMethodName(), lr.getMessage() );
		}
	}
	
}
