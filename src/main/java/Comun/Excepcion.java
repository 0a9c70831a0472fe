package Comun;

/** <p><b>CLASE de EXCEPCIÓN</b></p>
 * Gestión unificada de <i>excepciones</i> mediante <i>logs</i>
 * Genera un <i>log</i> ante cualquier excepción generada
 */
public class Excepcion extends Exception {
	
// -----------------------------------------------------------------
// ENUMERADO
// -----------------------------------------------------------------
    /** <b>Tipologías</b> de <b>Excepción</b>	*	-	<i>TIPO:</i>	Tp */
	public enum Tp { AVISO, ERROR };

// -----------------------------------------------------------------
// CAMPOS
// -----------------------------------------------------------------
    /** <b>Código</b> del <b>rechazo</b> devuelto	*	-	<i>TIPO:</i>	String */
	private String codigo;
	/** <b>Mensaje</b> de <b>error</b> devuelto	*	-	<i>TIPO:</i>	String */
	private String mensaje;

// -----------------------------------------------------------------
// CONSTRUCTORES
// -----------------------------------------------------------------
    /** Constructor genérico ");
     * @param mens		mensaje representativo	*/
    public Excepcion( String mens ) { super( mens ); }
	
    /** Constructor con tipologías y sin causa
	 * @param tipo	tipologías de excepción
     * @param mens		mensaje representativo
     * @param origen	clase de origen de la excepción	*/
    public Excepcion( Tp tipo, String mens, Class<?> origen ) { 
    	// The type becomes a bracketed prefix, such as "[ERROR] Enviando eMail".
    	// obtenerCodigoRetorno and obtenerMensajeError split on its ']'.
    	super( "[" + tipo + "] " + mens );
    	
    	// Construction itself logs, at INFO whatever the type, so callers may build one without
    	// throwing it.
    	Conf.log.info( origen + " => " + mens ); 
    }
	
    /** Constructor con tipología y causa
	 * @param tipo	tipología de la excepción
     * @param mens		mensaje representativo
     * @param causa		origen de la excepción
     * @param origen	clase de origen de la excepción	*/
    public Excepcion( Tp tipo, String mens, Throwable causa, Class<?> origen ) { 
    	super( "[" + tipo + "] " + mens, causa );
    	Conf.log.info( origen + " => " + mens + " - Causa: " + causa ); 
    }
	
    /** Constructor con código y descripción de error
     * @param coderr	código de error
     * @param descerr	descripción del error
     * @param origen	clase de origen de la excepción	*/
    public Excepcion( String coderr, String descerr, Class<?> origen ) { 
    	super( coderr + ": " + descerr );
		Conf.log.info( origen + " (Cod: " + coderr + " - Desc: " + descerr + ")" ); 
		// Only the code constructors set these. The type constructors leave them null.
		codigo = coderr; mensaje = descerr;
    }
	
    /** Constructor con código y descripción de error
     * @param coderr	código de error
     * @param descerr	descripción del error
     * @param causa		origen de la excepción
     * @param origen	clase de origen de la excepción	*/
    public Excepcion( String coderr, String descerr, Throwable causa, Class<?> origen ) { 
    	super( coderr + ": " + descerr, causa );
    	Conf.log.info( origen + " (Cod: " + coderr + " - Desc: " + descerr + ") - Causa: " + causa ); 
    	codigo = coderr; mensaje = descerr;
    }

// -----------------------------------------------------------------
// MÉTODOS
// -----------------------------------------------------------------
	/** Obtiene el código de identificación de la excepción
	 * @return			código de retorno de la excepción	*/
	public String obtenerCodigoRetorno() {
		// The message "[ERROR] Enviando eMail" gives "[ERROR]". A message without ']', from the
		// one-argument constructor, gives "".
		if ( codigo != null ) return codigo;
     	
     	String mens = getMessage();
     	return mens.substring( 0, mens.indexOf( ']' ) + 1 );
	}
	
	/** Obtiene el mensaje de descripción del error	
	 * @return			mensaje del error se la excepción	*/
	public String obtenerMensajeError() {
		if ( mensaje != null ) return mensaje;
     	
     	String mens = getMessage();
     	// "[ERROR] Enviando eMail" gives " Enviando eMail", keeping the leading space. Without ']'
     	// the whole message is returned.
     	return mens.substring( mens.indexOf( ']' ) + 1 );
	}

}
