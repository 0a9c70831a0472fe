/*
 * Sends mail through Comun.Mail to the ServidorSmtp test server and checks what the server
 * received: the login user, the sender, the recipients, the subject and the MIME parts. Mail sends
 * from its constructor, so each new Mail is one delivery attempt. The server's received list and
 * rejection count are read inside the try block, while it is still running.
 */
package Comun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.ServidorSmtp;

/** Comun.Mail contra el sustituto de smtp.empresa.example:25 (STARTTLS y AUTH con la clave COMS) */
class MailTest {

	private static final String DESTINO = "destino@empresa.example";

	@TempDir
	Path dir;

	@Test
	void enviaTextoYFicheroAnexo() throws Exception {
		Path anexo = Files.writeString( dir.resolve( "anexo.txt" ), "datos del anexo" );
		// try-with-resources closes the test server when the block ends, so the other test can
		// start its own.
		try ( ServidorSmtp smtp = ServidorSmtp.arrancar() ) {
			// A String gives a text mail and a File gives an attachment mail; the subject is set
			// by Mail for each kind, not by the caller.
			new Mail( DESTINO, "Texto del aviso" );
			new Mail( DESTINO, anexo.toFile() );

			List<ServidorSmtp.Recibido> r = smtp.recibidos();
			assertEquals( 2, r.size() );
			assertEquals( "usuario", r.get( 0 ).usuario() );
			assertEquals( "usuario@empresa.example", r.get( 0 ).remite() );
			assertEquals( List.of( DESTINO ), r.get( 0 ).destinos() );

			MimeMessage texto = r.get( 0 ).mensaje();
			assertEquals( "Mensaje generado por Aplicación", texto.getSubject() );
			assertEquals( "Texto del aviso", ( (MimeMultipart) texto.getContent() ).getBodyPart( 0 ).getContent() );

			MimeMessage fichero = r.get( 1 ).mensaje();
			assertEquals( "Envío de fichero Adjunto", fichero.getSubject() );
			// The text sits in part 0 of the multipart; in the file mail, part 1 carries the
			// attachment under its original file name.
			BodyPart adjunto = ( (MimeMultipart) fichero.getContent() ).getBodyPart( 1 );
			assertEquals( "anexo.txt", adjunto.getFileName() );
			assertEquals( "datos del anexo", new String( adjunto.getInputStream().readAllBytes() ) );
		}
	}

	@Test
	void direccionMalFormadaYClaveErronea() throws Exception {
		// El servidor espera otra clave: la COMS con la que se conecta Mail no vale
		try ( ServidorSmtp smtp = ServidorSmtp.arrancar( "otra-clave" ) ) {
			// The malformed address fails while the message is built, before any connection, which
			// is why the server counts only the second attempt.
			Excepcion creando = assertThrows( Excepcion.class, () -> new Mail( "destino@@empresa", "x" ) );
			assertEquals( "[ERROR] Creando eMail", creando.getMessage() );
			Excepcion enviando = assertThrows( Excepcion.class, () -> new Mail( DESTINO, "x" ) );
			assertEquals( "[ERROR] Enviando eMail", enviando.getMessage() );
			// The failed login is the only rejection, and nothing is delivered.
			assertEquals( 1, smtp.rechazos() );
			assertTrue( smtp.recibidos().isEmpty() );
		}
	}
}
