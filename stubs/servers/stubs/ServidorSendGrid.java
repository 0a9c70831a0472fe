package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/** <p><b>SUSTITUTO (stubs/servers) de la Web API de SendGrid (api.sendgrid.com)</b></p>
 * Servidor HTTPS en 127.0.0.1:443 (certificado del almacén de la propiedad <i>stubs.almacen</i>) que
 * hace lo que el cliente <i>sendgrid-java</i> usa del servicio:
 * <ul><li><i>POST /v3/mail/send</i>: comprueba <i>Authorization: Bearer &lt;clave&gt;</i> y el JSON
 * (personalizations con destinatario, from, subject, content), lo guarda y responde 202; una clave o un
 * cuerpo erróneos responden 401/400 con <i>{"errors":[{"message":"..."}]}</i>.</li>
 * <li><i>HEAD</i> de cualquier ruta: 200, para la comprobación del servicio.</li></ul>
 * <p>A mano, desde la raíz del repositorio: <i>main</i> lo arranca y escribe cada envío recibido.</p>
 */
public class ServidorSendGrid implements AutoCloseable {

	public static final int PUERTO = 443;
	public static final String RUTA_ENVIO = "/v3/mail/send";
	/** Clave que acepta el servidor arrancado a mano sin argumentos */
	public static final String CLAVE_DEFECTO = "SG.clave-sustituto";

	private static final ObjectMapper JSON = new ObjectMapper();

	private final HttpsServer servidor;
	private final String clave;
	private final List<JsonNode> recibidos = new CopyOnWriteArrayList<>();
	private final PrintStream eco;

	private ServidorSendGrid( String clave, PrintStream eco ) throws Exception {
		this.clave = clave;
		this.eco = eco;
		servidor = HttpsServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), PUERTO ), 0 );
		servidor.setHttpsConfigurator( new HttpsConfigurator( ServidorSmtp.contextoTls() ) );
		servidor.createContext( "/", this::atender );
		servidor.start();
	}

	/** Arranca el servidor aceptando la clave de API dada */
	public static ServidorSendGrid arrancar( String clave ) throws Exception { return new ServidorSendGrid( clave, null ); }

	/** @return los cuerpos JSON de los envíos aceptados, en orden de llegada */
	public List<JsonNode> recibidos() { return new ArrayList<>( recibidos ); }

	/** Para el servidor */
	@Override
	public void close() { servidor.stop( 0 ); }

	private void atender( HttpExchange ex ) throws IOException {
		try ( ex ) {
			String metodo = ex.getRequestMethod();
			if ( "HEAD".equals( metodo ) ) {
				ex.sendResponseHeaders( 200, -1 );
			} else if ( !RUTA_ENVIO.equals( ex.getRequestURI().getPath() ) ) {
				responder( ex, 404, List.of( "resource not found" ) );
			} else if ( !"POST".equals( metodo ) ) {
				responder( ex, 405, List.of( "method not allowed" ) );
			} else if ( !( "Bearer " + clave ).equals( ex.getRequestHeaders().getFirst( "Authorization" ) ) ) {
				responder( ex, 401, List.of( "authorization key not valid" ) );
			} else {
				JsonNode cuerpo;
				try {
					cuerpo = JSON.readTree( ex.getRequestBody() );
				} catch ( IOException e ) {
					cuerpo = null;
				}
				List<String> errores = validar( cuerpo );
				if ( !errores.isEmpty() ) {
					responder( ex, 400, errores );
					return;
				}
				recibidos.add( cuerpo );
				if ( eco != null ) eco.println( "=== Recibido en " + RUTA_ENVIO + ":\n" + cuerpo.toPrettyString() );
				ex.sendResponseHeaders( 202, -1 );
			}
		}
	}

	/** Comprueba el cuerpo de un envío
	 * @return los errores encontrados (vacío si es correcto) */
	private static List<String> validar( JsonNode cuerpo ) {
		List<String> errores = new ArrayList<>();
		if ( cuerpo == null || !cuerpo.isObject() ) return List.of( "the request body must be a JSON object" );

		JsonNode pers = cuerpo.path( "personalizations" );
		if ( !pers.isArray() || pers.isEmpty() ) errores.add( "personalizations must hold at least one item" );
		boolean asuntoEnTodas = pers.isArray() && !pers.isEmpty();
		for ( JsonNode p : pers ) {
			JsonNode to = p.path( "to" );
			if ( !to.isArray() || to.isEmpty() ) errores.add( "each personalization must hold at least one to address" );
			for ( JsonNode e : to )
				if ( !e.path( "email" ).asText().contains( "@" ) ) errores.add( "invalid to email address" );
			asuntoEnTodas &= !p.path( "subject" ).asText().isEmpty();
		}
		if ( !cuerpo.path( "from" ).path( "email" ).asText().contains( "@" ) ) errores.add( "a from email address is required" );
		if ( cuerpo.path( "subject" ).asText().isEmpty() && !asuntoEnTodas ) errores.add( "a subject is required" );

		JsonNode contenido = cuerpo.path( "content" );
		if ( !contenido.isArray() || contenido.isEmpty() ) errores.add( "content must hold at least one item" );
		for ( JsonNode c : contenido )
			if ( c.path( "type" ).asText().isEmpty() || c.path( "value" ).asText().isEmpty() )
				errores.add( "each content item needs a type and a non-empty value" );
		return errores;
	}

	/** Responde con el código dado y los mensajes de error en el formato del servicio */
	private static void responder( HttpExchange ex, int codigo, List<String> mensajes ) throws IOException {
		var errores = JSON.createObjectNode();
		var lista = errores.putArray( "errors" );
		mensajes.forEach( m -> lista.addObject().put( "message", m ).putNull( "field" ) );
		byte[] cuerpo = JSON.writeValueAsBytes( errores );
		ex.getResponseHeaders().set( "Content-Type", "application/json" );
		ex.sendResponseHeaders( codigo, cuerpo.length );
		try ( OutputStream os = ex.getResponseBody() ) { os.write( cuerpo ); }
	}

	/** Arranca el sustituto a mano y escribe en la salida cada envío aceptado.
	 * @param args	[clave de API] (por defecto {@link #CLAVE_DEFECTO}) */
	public static void main( String[] args ) throws Exception {
		String clave = args.length > 0 ? args[0] : CLAVE_DEFECTO;
		new ServidorSendGrid( clave, System.out );
		System.out.println( "ServidorSendGrid (sustituto) en https://127.0.0.1:" + PUERTO + RUTA_ENVIO + ", clave " + clave );
	}
}
