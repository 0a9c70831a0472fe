package Comun;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.util.Properties;

/** <p><b> ENVÍO DE E-MAILS </b></p>
 * Tanto los atributos del correo como el envío son independientes
 */
 public class Mail {
	
// -----------------------------------------------------------------
// CAMPOS
// -----------------------------------------------------------------
    private static final String SERVIDOR = "smtp.empresa.example";
    /**
     * Used for both enable and required, so the server must accept STARTTLS or sending fails.
     */
    private static final String TLS = "true";
    private static final String PUERTO = "25";
    private static final String USUARIO = "usuario";
    private static final String conCLAVE = "true";
    /**
     * Read from COMS in App.conf, and null if that key is absent.
     */
    private static final String CLAVE = Conf.COMS;
    private static final String REMITE = "usuario@empresa.example";
    private static Properties parms = setDefProp();
    /**
     * Must come after parms, since static fields initialize in textual order. getDefaultInstance
     * returns the JVM-wide default Session, so if another class created it first, these properties
     * are not the ones in use.
     */
    private static Session sesion = Session.getDefaultInstance( parms, null );
    private String destino;
    private String CC = null;
    private String CCO = null;
    private String asunto = "";
    private String textoMens = "";
    private File anexo = null;
    private MimeMessage mensaje;

	
// -----------------------------------------------------------------
// CONSTRUCTORES
// -----------------------------------------------------------------
    /** Crea un eMail genérico para su posterior completado de sus atributos
     * @param destino	destino del eMail	*/
    public Mail( String destino ) { this.destino = destino; }
	
    /** Crea y envía un eMail por defecto con un fichero anexo
     * @param destino	destino del eMail
     * @param ficAnexo	anexo del eMail
     * @throws Excepcion	en caso de error	*/
    public Mail( String destino, File ficAnexo ) throws Excepcion { 
    	this.destino = destino;
    	anexo = ficAnexo;
    	asunto = "Envío de fichero Adjunto";
    	// This constructor composes and sends at once. Setters called afterwards only affect a
    	// later componer and enviar.
    	componer();
    	enviar();
    }

    /** Crea y envía un eMail por defecto con un mensaje de texto
     * @param destino	destino del eMail
     * @param texto		texto del eMail
     * @throws Excepcion	en caso de error	*/
    public Mail( String destino, String texto ) throws Excepcion { 
    	this.destino = destino;
    	textoMens = texto;
    	asunto = "Mensaje generado por Aplicación";
    	componer();
    	enviar();
    }

    /** Envía el eMail previamente compuesto
     * @throws Excepcion	en caso de error	*/
    public void enviar() throws Excepcion {
    	try {
        	// A new transport per send. Host and port come from the session properties.
        	try ( Transport t = sesion.getTransport( "smtp" ) ) {
       		t.connect( USUARIO, CLAVE );
       		// getAllRecipients includes BCC addresses, which MimeMessage does not write as a
       		// header. Calling enviar before componer fails here because mensaje is null, and it
       		// surfaces as Excepcion.
       		t.sendMessage( mensaje, mensaje.getAllRecipients() );
        	}
    	} catch ( Exception e ) {
    		throw new Excepcion( Excepcion.Tp.ERROR, "Enviando eMail", e, getClass() );
    	}
    }
    
    /**
     * Setters only change the fields. They take effect at the next componer.
     */
    public void setCC( String CC ) { this.CC = CC; }
    
    public void setCCO( String CCO ) { this.CCO = CCO; }
    
    public void setAsunto( String asunto ) { this.asunto = asunto; }
    
    public void setTexto( String textoMens ) { this.textoMens = textoMens; }
    
    public void setAnexo( File anexo ) { this.anexo = anexo; }

// -----------------------------------------------------------------
// MÉTODOS PRIVADOS
// -----------------------------------------------------------------
    /** Asigna las <b>Properties</b> por <b>defecto</b> del servidor de correo ");	<i>RET:</i> {@link Properties}
     * @return	definiición de las propiedades de la aplicación por defecto	*/
    private static Properties setDefProp() {
    	Properties prop = new Properties();
    	prop.setProperty( "mail.smtp.host", SERVIDOR );
    	prop.setProperty( "mail.smtp.starttls.enable", TLS );
    	prop.setProperty( "mail.smtp.starttls.required", TLS );
    	prop.setProperty( "mail.smtp.port",  PUERTO );
    	prop.setProperty( "mail.smtp.user", USUARIO );
    	prop.setProperty( "mail.smtp.auth", conCLAVE );
    	prop.setProperty( "mail.from", REMITE );
  
		return prop;
    }
	
    /** Una vez asignados los correspondientes parámetros compone el eMail
     * @throws Excepcion	en caso de error	*/
    public void componer() throws Excepcion {
    	try {
    		// Always multipart, with a text part first even when the text is empty.
    		MimeMultipart cuerpoMsg = new MimeMultipart();
    		BodyPart txt = new MimeBodyPart();
    		txt.setText( textoMens );
    		cuerpoMsg.addBodyPart( txt );
    		if ( anexo != null ) {
         		BodyPart adjunto = new MimeBodyPart();
     			adjunto.setDataHandler( new DataHandler( new FileDataSource( anexo ) ) );
    			adjunto.setFileName( anexo.getName() );
    			cuerpoMsg.addBodyPart( adjunto );
        	}
    		// A fresh message on each call, so componer can be repeated after changing fields.
    		mensaje = new MimeMessage( sesion );
    		// The address string may hold a comma-separated list. A malformed address fails and is
    		// wrapped below.
    		mensaje.addRecipients( Message.RecipientType.TO, destino );
    		if ( CC != null ) mensaje.addRecipients( Message.RecipientType.CC, CC );
    		if ( CCO != null ) mensaje.addRecipients( Message.RecipientType.BCC, CCO );
       		mensaje.setSubject( asunto );
    		mensaje.setContent( cuerpoMsg );
    	} catch ( Exception e ) {
    		throw new Excepcion( Excepcion.Tp.ERROR, "Creando eMail", e, getClass() );
    	}
    }
  
}
