package Coms;

import Comun.Excepcion;

import Servicios.GestMens;
import Servicios.GestMensSG;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** <p><b>GESTIÓN de SOCKETS</b></p>
 * <p>Establece el <i>Servidor</i> de conexiones que acepta y da servicio a los hilos</p>
 * <p>Asigna cada conexión socket recibida a un hilo del pool.</p>
 * <p>Las respuestas las genera el gestor de mensajes</p>
 * <p><i>VÍNCULOS:</i> Genera respuestas mediante <i>Servicios</i></p>
 * 
 */
public class GestSock {
	
// -----------------------------------------------------------------
// CAMPOS
// -----------------------------------------------------------------
	/** <b>Socket</b> del servidor socket	*	-	<i>TIPO:</i>	ServerSocket ");	<i>PRIV:</i>	private */
	private ServerSocket server;
	/** <b>Pool</b> de hilos	*	-	<i>TIPO:</i>	ExecutorService ");	<i>PRIV:</i>	private */
	private ExecutorService hilos;
	/** Gestor de <b>Mensajes</b>	*	-	<i>TIPO:</i>	{@link GestMens}");	<i>PRIV:</i>	private */
	private GestMens gm;

	
// -----------------------------------------------------------------
// CONSTRUCTORES
// -----------------------------------------------------------------
    /** Crea un gestor de sockets en conformidad con los parámetros de configuración
     * @throws Exception	en caso de error	*/
    public GestSock( ) throws Exception { ///   Constructor de Gestor de Socket
        // Binds the port at construction, so a port already in use fails here, not in serverON.
        server = new ServerSocket( Conf.PORTSRV );
        // At most NHILOSmax sessions run at once. Further accepted sockets stay connected and wait
        // in the pool queue until a thread frees.
        hilos = Executors.newFixedThreadPool( Conf.NHILOSmax );
        gm = new GestMensSG();
    }
	
    ///   Constructor de Gestor de Socket
    /** Crea un gestor de sockets de forma explícita
     * @param puerto	puerto para la conexión socket
     * @param gmens	gestor de mensajes asociado
     * @throws Excepcion	en caso de error	*/
    public GestSock( int puerto, GestMens gmens ) throws Excepcion { 
    	try {
       		// Any failure, such as a bind error, is rethrown as Excepcion, whose constructor also
       		// logs it.
       		server = new ServerSocket( puerto );
       		hilos = Executors.newFixedThreadPool( Conf.NHILOSmax );
       		gm = gmens;
    	} catch ( Exception e ) {
    		throw new Excepcion( Excepcion.Tp.ERROR, "Gestionando socket", e, GestSock.class );
    	}
    }
	
    ///   Lanza el servidor
    /** Pone en marcha el servidor de sockets a la espera de conexión
     * @throws IOException	en caso de error	*/
    public void serverON() throws IOException {
    	// Logged through Comun.Conf.log, the "JML" logger, not the "SG" logger of this package.
    	// The accept loop below only ends by an IOException from accept.
    	Comun.Conf.log.info( "SERVIDOR ARRANCADO" );
        while ( true ) hilos.execute( new AtCliente( server.accept() ) );
    }
    
   ///   Implementación del manejador de la conexión socket
    /** Clase privada que encapsula la conexión del socket para su uso por el hilo
     * La respuesta a cada línea recibida la genera el gestor de mensajes
     */
    private class AtCliente implements Runnable {
    	private Socket skSesion;
    	private String mensIN;
    	private String mensOUT;
       
    	///   Crea un atendedor de cliente
        /** @param s	socket conectado a un cliente	*/
        public AtCliente( Socket s ) { skSesion = s; }
        	
        ///   Genera las respuestas según el mensaje recibido
        /** Sobrescribe <i>run<i> asignando la gestión a <i>gestMens</i> y generando su respuesta
         */
        @Override
        public void run() {
        	Scanner in = null;
        	PrintWriter out = null;
        	Comun.Conf.log.info( "Socket Sesión Conectado: " + skSesion );
        	try {
        		in = new Scanner( skSesion.getInputStream() );
        		// Autoflush only acts on println, printf and format, hence the explicit flush
        		// after print.
        		out = new PrintWriter( skSesion.getOutputStream(), true );
        		// One response per received line. The session ends when the client closes its
        		// side.
        		while( in.hasNextLine() ) {
        			// print adds no line terminator, so the response must carry its own if the
        			// client reads by lines.
        			out.print( gm.responder( in.nextLine() ) );			//   genera y envía la respuesta
        			out.flush();
        		}
        	} catch( Exception e ) {
        		// Logged and not rethrown, so the pool thread goes back to serving other sessions.
        		new Excepcion( Excepcion.Tp.ERROR, "Atendiendo Sesión", e, getClass() );
        	} finally {
        		try { 
        			// Closing the Scanner closes the socket input stream and with it the socket.
        			// The later closes find it already closed.
        			in.close(); out.close(); skSesion.close(); 
               		Comun.Conf.log.info( "Socket Sesión Cerrado: " + skSesion );
            	} catch( IOException e ) {
            		new Excepcion( Excepcion.Tp.ERROR, "Cerrando Unidades Sesión", e, getClass() );
            	}
        	}
        }
    }

}
