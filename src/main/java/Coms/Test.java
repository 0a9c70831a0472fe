package Coms;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

/** <p><b>TEST de SOCKETS</b></p>
 * <p>El servidor al que se conectan los clientes sockets queda en estado LISTEN</p>
 * <p>Orden de arranque: primero el servidor; después el cliente</p>
 */
public class Test {
	
	public static void main( String[] args ) throws Exception {
        // Accepts a single connection on fixed port 4400. Later clients are never accepted.
        Socket enlace = new ServerSocket( 4400 ).accept();
        BufferedReader br = new BufferedReader( new InputStreamReader( enlace.getInputStream() ) );
        PrintStream bw = new PrintStream( enlace.getOutputStream() );
        while( true ) {
	        String mensIN = br.readLine();
	        // null: el cliente ha cerrado el enlace
	        if ( mensIN == null ) break;
	        // "hola" is answered as "RESP: hola", with no line terminator.
	        String mensOUT = "RESP: " + mensIN;
	        bw.print( mensOUT );
        }
    }
}
