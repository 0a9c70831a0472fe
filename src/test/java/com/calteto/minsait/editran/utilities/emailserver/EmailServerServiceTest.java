/*
 * Runs IEmailServerService in a Spring context built from ConfigurationProperties and
 * EmailServerService, against an SMTP server and a SendGrid server from the stubs package that
 * record what they receive. smtp() and sendGrid() build an EmailServerModel that selects the
 * transport. correo builds a MailDTO with one file attachment and one bytes attachment. The tests
 * cover probing each service, sending with either value of the last sendMail flag, the MIME
 * message or JSON request that results, the no-reply fallback when there is no TO list, errors
 * passed back from SendGrid, and that no .png file stays open after a send.
 */
package com.calteto.minsait.editran.utilities.emailserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calteto.minsait.editran.model.jpa.EmailServerModel;
import com.calteto.minsait.editran.model.jpa.types.MailServiceTypeEnum;
import com.calteto.minsait.editran.utilities.configuration.ConfigurationProperties;
import com.fasterxml.jackson.databind.JsonNode;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import stubs.ServidorSendGrid;
import stubs.ServidorSmtp;

/**
 * EmailServerService as a bean with the library's properties, against the SMTP and SendGrid
 * stand-ins (stubs/servers).
 */
@SpringJUnitConfig({ConfigurationProperties.class, EmailServerService.class})
class EmailServerServiceTest {

    // The password the SMTP server accepts; smtp() uses it as the account password.
    private static final String CLAVE_SMTP = "clave-smtp";
    // The one key the SendGrid server accepts. sendGrid("SG.otra") is used further down to get an
    // authorization failure.
    private static final String CLAVE_SG = "SG.clave-prueba";
    // The cid references name header.png and sidebar.png. Sent messages must carry inline parts
    // with those ids, checked as Content-ID in MIME and content_id in JSON.
    private static final String HTML = "<html><body><img src=\"cid:header.png\"/>Aviso<img src=\"cid:sidebar.png\"/></body></html>";
    private static final String DESTINO = "destino@empresa.example";

    @Autowired
    private IEmailServerService servicio;

    @TempDir
    Path dir;

    @Test
    void compruebaElServicioSmtpYSendGrid() throws Exception {
        try (ServidorSmtp smtp = ServidorSmtp.arrancar(CLAVE_SMTP); ServidorSendGrid sg = ServidorSendGrid.arrancar(CLAVE_SG)) {
            // Both servers are running inside this block, so both probes succeed.
            assertTrue(servicio.checkEmailService(smtp()));
            assertTrue(servicio.checkEmailService(sendGrid(CLAVE_SG)));
        }
        // Once try-with-resources has closed the servers, the same models make checkEmailService
        // return false instead of throwing.
        assertFalse(servicio.checkEmailService(smtp()));
        assertFalse(servicio.checkEmailService(sendGrid(CLAVE_SG)));
    }

    @Test
    void enviaPorSmtpEnPruebaYEnSegundoPlano() throws Exception {
        try (ServidorSmtp smtp = ServidorSmtp.arrancar(CLAVE_SMTP)) {
            // With true, the message is already recorded when sendMail returns. With false (below)
            // it arrives later, so esperar is needed.
            servicio.sendMail(smtp(), correo(List.of(DESTINO)), HTML, true);
            assertEquals(1, smtp.recibidos().size());
            // No .png file is still open once the synchronous send is done.
            assertEquals(0, imagenesAbiertas());
            servicio.sendMail(smtp(), correo(null), HTML, false);
            // Waits until two messages are recorded, for at most 10000 ms.
            List<ServidorSmtp.Recibido> r = smtp.esperar(2, 10000);

            assertEquals(List.of(DESTINO), r.get(0).destinos());
            MimeMessage m = r.get(0).mensaje();
            assertEquals("usuario@empresa.example", m.getFrom()[0].toString());
            assertEquals("Aviso", m.getSubject());
            MimeMultipart partes = (MimeMultipart) m.getContent();
            // Five parts in order: the HTML body, header.png, sidebar.png (inline), informe.txt
            // and datos.csv.
            assertEquals(5, partes.getCount());
            assertTrue(partes.getBodyPart(0).isMimeType("text/html"));
            assertEquals(HTML, partes.getBodyPart(0).getContent());
            assertArrayEquals(new String[] {"<header.png>"}, partes.getBodyPart(1).getHeader("Content-ID"));
            assertArrayEquals(new String[] {"<sidebar.png>"}, partes.getBodyPart(2).getHeader("Content-ID"));
            assertEquals(BodyPart.INLINE, partes.getBodyPart(2).getDisposition());
            assertEquals("informe.txt", partes.getBodyPart(3).getFileName());
            // The file attachment carries the text written to disk, not the bytes set on its DTO.
            assertEquals("del fichero", texto(partes.getBodyPart(3).getInputStream().readAllBytes()));
            assertEquals("datos.csv", partes.getBodyPart(4).getFileName());
            // An attachment with no file sends its own bytes.
            assertEquals("de los bytes", texto(partes.getBodyPart(4).getInputStream().readAllBytes()));

            // Without a TO list, to no-reply at the sender's domain
            assertEquals(List.of("no-reply@empresa.example"), r.get(1).destinos());
        }
    }

    @Test
    void enviaPorSendGridYDevuelveSusErrores() throws Exception {
        try (ServidorSendGrid sg = ServidorSendGrid.arrancar(CLAVE_SG)) {
            servicio.sendMail(sendGrid(CLAVE_SG), correo(List.of(DESTINO)), HTML, true);
            servicio.sendMail(sendGrid(CLAVE_SG), correo(null), HTML, true);
            assertEquals(0, imagenesAbiertas());
            List<JsonNode> r = sg.recibidos();
            assertEquals(2, r.size());

            JsonNode m = r.get(0);
            // JSON pointers into the SendGrid request body as the server received it.
            assertEquals(DESTINO, m.at("/personalizations/0/to/0/email").asText());
            // Sender address and name come from sendgridEmail and sendgridName; the SMTP email
            // field is not set in this model.
            assertEquals("avisos@empresa.example", m.at("/from/email").asText());
            assertEquals("Avisos", m.at("/from/name").asText());
            assertEquals("Aviso", m.at("/subject").asText());
            assertEquals("text/html", m.at("/content/0/type").asText());
            assertEquals(HTML, m.at("/content/0/value").asText());
            JsonNode adjuntos = m.path("attachments");
            // Four attachments in the same order as the MIME parts. Images carry content_id, files
            // carry filename, and every content is Base64.
            assertEquals(4, adjuntos.size());
            assertEquals("header.png", adjuntos.at("/0/content_id").asText());
            assertEquals("sidebar.png", adjuntos.at("/1/content_id").asText());
            assertEquals("inline", adjuntos.at("/1/disposition").asText());
            assertEquals("informe.txt", adjuntos.at("/2/filename").asText());
            assertEquals("del fichero", texto(Base64.getDecoder().decode(adjuntos.at("/2/content").asText())));
            assertEquals("datos.csv", adjuntos.at("/3/filename").asText());
            // The bytes attachment is sent with disposition attachment, unlike the inline images.
            assertEquals("attachment", adjuntos.at("/3/disposition").asText());
            assertEquals("de los bytes", texto(Base64.getDecoder().decode(adjuntos.at("/3/content").asText())));

            assertEquals("no-reply@empresa.example", r.get(1).at("/personalizations/0/to/0/email").asText());

            // A 4xx answer reaches the caller with the service's messages
            RuntimeException clave = assertThrows(RuntimeException.class,
                    () -> servicio.sendMail(sendGrid("SG.otra"), correo(List.of(DESTINO)), HTML, false));
            // A 4xx answer becomes a RuntimeException whose message is the service's text, even
            // with false as the last argument.
            assertEquals("authorization key not valid", clave.getMessage());
            MailDTO sinAsunto = correo(List.of(DESTINO));
            sinAsunto.setSubject(null);
            RuntimeException cuerpo = assertThrows(RuntimeException.class,
                    () -> servicio.sendMail(sendGrid(CLAVE_SG), sinAsunto, "", false));
            // A null subject and an empty HTML body produce one exception whose message covers
            // both faults.
            assertEquals("a subject is required, each content item needs a type and a non-empty value", cuerpo.getMessage());
            // Rejected requests are not recorded, so the count is still two.
            assertEquals(2, sg.recibidos().size());
        }
    }

    private static EmailServerModel smtp() {
        EmailServerModel server = new EmailServerModel();
        server.setMailService(MailServiceTypeEnum.SMTP);
        server.setEmail("usuario@empresa.example");
        server.setSmtpHost("smtp.empresa.example");
        // Port and user are the ones ServidorSmtp listens with.
        server.setSmtpPort(ServidorSmtp.PUERTO);
        server.setSmtpUsername(ServidorSmtp.USUARIO);
        server.setSmtpPassword(CLAVE_SMTP);
        return server;
    }

    private static EmailServerModel sendGrid(String clave) {
        EmailServerModel server = new EmailServerModel();
        server.setMailService(MailServiceTypeEnum.SENDGRID);
        // The model holds the SendGrid key Base64-encoded from UTF-8, not as plain text.
        server.setSendgridApikey(Base64.getEncoder().encodeToString(clave.getBytes(StandardCharsets.UTF_8)));
        server.setSendgridEmail("avisos@empresa.example");
        server.setSendgridName("Avisos");
        return server;
    }

    /** A mail with a file attachment (its bytes are ignored: the file wins) and a bytes attachment */
    private MailDTO correo(List<String> emailsTO) throws Exception {
        // informe.txt is rewritten in the temporary directory on every call, so each test sends
        // the same content.
        Path fichero = Files.writeString(dir.resolve("informe.txt"), "del fichero");
        // Only the TO list and the subject "Aviso" are set. A null emailsTO triggers the fallback
        // to no-reply at the sender's domain.
        MailDTO mail = new MailDTO(null, emailsTO, null, null, "Aviso", null);
        mail.setAttachment(List.of(
                new MailAttachmentDTO("informe.txt", "text/plain", "ignorado".getBytes(), fichero.toFile()),
                new MailAttachmentDTO("datos.csv", "text/csv", "de los bytes".getBytes(), null)));
        return mail;
    }

    /** Imágenes del correo que este proceso tiene abiertas */
    private static long imagenesAbiertas() throws IOException {
        long n = 0;
        // /proc/self/fd lists this process's open descriptors as links. Resolving each one and
        // matching a .png suffix counts image files still held open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            n += fd.getCanonicalPath().endsWith(".png") ? 1 : 0;
        }
        return n;
    }

    private static String texto(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
