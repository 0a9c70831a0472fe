package stubs;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.MessageHandler;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.server.SMTPServer;

/** <p><b>SUSTITUTO (stubs/servers) del servidor SMTP smtp.empresa.example:25</b></p>
 * Sustituye al servidor de correo que nombra <i>Comun.Mail</i> (y al servidor SMTP de un
 * <i>EmailServerModel</i>). Hecho con SubEthaSMTP: escucha en 127.0.0.1:25, exige STARTTLS (certificado
 * del almacén PKCS12 de la propiedad <i>stubs.almacen</i>, clave <i>stubs-clave</i>) y AUTH PLAIN/LOGIN
 * del usuario <i>usuario</i> con la clave COMS de App.conf, y guarda cada mensaje recibido.
 * <p>A mano, desde la raíz del repositorio: <i>main</i> lo arranca y escribe cada mensaje recibido.</p>
 */
public class ServidorSmtp implements AutoCloseable {

	public static final String USUARIO = "usuario";
	public static final int PUERTO = 25;
	public static final String CLAVE_ALMACEN = "stubs-clave";

	/** Mensaje recibido: sobre SMTP (remitente, destinatarios, usuario autenticado) y datos tal cual */
	public record Recibido( String remite, List<String> destinos, Object usuario, byte[] datos ) {
		/** @return el mensaje MIME leído de los datos (con una sesión propia: sin sesión, jakarta.mail
		 * crearía la sesión por defecto de la JVM, la que usa Comun.Mail, sin sus propiedades) */
		public MimeMessage mensaje() throws MessagingException {
			return new MimeMessage( Session.getInstance( new Properties() ), new ByteArrayInputStream( datos ) );
		}
	}

	private final SMTPServer servidor;
	private final List<Recibido> recibidos = new CopyOnWriteArrayList<>();
	private final AtomicInteger rechazos = new AtomicInteger();
	private final PrintStream eco;

	private ServidorSmtp( String clave, PrintStream eco ) throws Exception {
		this.eco = eco;
		servidor = SMTPServer.port( PUERTO )
				.bindAddress( InetAddress.getLoopbackAddress() )
				.hostName( "smtp.empresa.example" )
				.startTlsSocketFactory( contextoTls() )
				.requireTLS()
				.authenticationHandlerFactory( new EasyAuthenticationHandlerFactory(
						( usuario, pass, ctx ) -> comprobar( usuario, pass, clave ) ) )
				.requireAuth()
				.messageHandlerFactory( this::manejador )
				.build();
		servidor.start();
	}

	/** Arranca el servidor con la clave COMS de App.conf (directorio de trabajo) */
	public static ServidorSmtp arrancar() throws Exception { return arrancar( claveComs() ); }

	/** Arranca el servidor aceptando al usuario <i>usuario</i> con la clave dada */
	public static ServidorSmtp arrancar( String clave ) throws Exception { return new ServidorSmtp( clave, null ); }

	/** @return los mensajes recibidos hasta ahora, en orden de llegada */
	public List<Recibido> recibidos() { return new ArrayList<>( recibidos ); }

	/** @return cuántos AUTH ha rechazado por usuario o clave erróneos */
	public int rechazos() { return rechazos.get(); }

	/** Espera hasta <i>ms</i> milisegundos a tener al menos <i>n</i> mensajes
	 * @return los mensajes recibidos */
	public List<Recibido> esperar( int n, long ms ) throws InterruptedException {
		long fin = System.currentTimeMillis() + ms;
		while ( recibidos.size() < n && System.currentTimeMillis() < fin ) Thread.sleep( 50 );
		return recibidos();
	}

	/** Para el servidor */
	@Override
	public void close() { servidor.stop(); }

	/** Clave COMS de App.conf */
	public static String claveComs() throws IOException {
		Properties conf = new Properties();
		try ( Reader r = new FileReader( "App.conf" ) ) { conf.load( r ); }
		return conf.getProperty( "COMS" );
	}

	/** Contexto TLS con el certificado del almacén de los sustitutos */
	static SSLContext contextoTls() throws Exception {
		KeyStore almacen = KeyStore.getInstance( "PKCS12" );
		try ( InputStream in = new FileInputStream( System.getProperty( "stubs.almacen", "target/stubs/stubs.p12" ) ) ) {
			almacen.load( in, CLAVE_ALMACEN.toCharArray() );
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
		kmf.init( almacen, CLAVE_ALMACEN.toCharArray() );
		SSLContext ctx = SSLContext.getInstance( "TLS" );
		ctx.init( kmf.getKeyManagers(), null, null );
		return ctx;
	}

	private void comprobar( String usuario, String pass, String clave ) throws LoginFailedException {
		if ( !USUARIO.equals( usuario ) || clave == null || !clave.equals( pass ) ) {
			rechazos.incrementAndGet();
			throw new LoginFailedException( "Usuario o clave no validos" );
		}
	}

	/** Manejador de un mensaje: toma el sobre y los datos y lo guarda */
	private MessageHandler manejador( MessageContext ctx ) {
		return new MessageHandler() {
			private String remite;
			private final List<String> destinos = new ArrayList<>();

			@Override
			public void from( String from ) { remite = from; }

			@Override
			public void recipient( String to ) { destinos.add( to ); }

			@Override
			public String data( InputStream datos ) throws IOException {
				Recibido r = new Recibido( remite, List.copyOf( destinos ),
						ctx.getAuthenticationHandler().map( a -> a.getIdentity() ).orElse( null ), datos.readAllBytes() );
				recibidos.add( r );
				if ( eco != null ) {
					eco.println( "=== Recibido de " + r.remite() + " para " + r.destinos() + " (AUTH " + r.usuario() + ")" );
					eco.println( new String( r.datos(), StandardCharsets.UTF_8 ) );
				}
				return null;
			}

			@Override
			public void done() { }
		};
	}

	/** Arranca el sustituto a mano y escribe en la salida cada mensaje recibido.
	 * @param args	[clave] (por defecto la clave COMS de App.conf) */
	public static void main( String[] args ) throws Exception {
		new ServidorSmtp( args.length > 0 ? args[0] : claveComs(), System.out );
		System.out.println( "ServidorSmtp (sustituto) en 127.0.0.1:" + PUERTO + ": STARTTLS, AUTH " + USUARIO );
	}
}
