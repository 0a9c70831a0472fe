/*
 * Sends HTML emails and checks that an EmailServerModel's mail service is reachable, over either
 * SMTP, with a JavaMailSenderImpl built per call, or the SendGrid API. Both send paths build the
 * same message: recipients (a no-reply address on the sender's domain when no TO list is given),
 * the HTML body, the two bundled images inlined by content id, and any caller attachments. The
 * test flag decides whether SMTP sending blocks the caller, while SendGrid always sends on the
 * caller's thread. SendGridProperties supplies the base URL for the reachability probe and the
 * mail-send endpoint.
 */
package com.calteto.minsait.editran.utilities.emailserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calteto.minsait.editran.model.jpa.EmailServerModel;
import com.calteto.minsait.editran.model.jpa.types.MailServiceTypeEnum;
import com.calteto.minsait.editran.utilities.emailserver.exception.SendGridMailException;
import com.sendgrid.Method;
import com.sendgrid.Request;
import com.sendgrid.Response;
import com.sendgrid.SendGrid;
import com.sendgrid.helpers.mail.Mail;
import com.sendgrid.helpers.mail.objects.Attachments;
import com.sendgrid.helpers.mail.objects.Content;
import com.sendgrid.helpers.mail.objects.Email;
import com.sendgrid.helpers.mail.objects.Personalization;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.StreamSupport;

import lombok.extern.slf4j.Slf4j;

import org.apache.tomcat.util.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessagePreparator;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class EmailServerService implements IEmailServerService {
    /**
     * getUrl feeds the SendGrid reachability probe and getMailSend the endpoint of each SendGrid
     * send.
     */
    @Autowired
    private SendGridProperties sendGridProperties;

    /**
     * Resource names under MAIL_IMAGES_PATH; each name is also the inline content id, so HTML can
     * reference an image as cid:header.png.
     */
    public static final String[] MAIL_IMAGES = new String[] {
            "header.png",
            "sidebar.png"
    };
    public static final String MAIL_IMAGES_PATH ="templates/images";

    @Override
    public boolean checkEmailService(EmailServerModel server) {
        // mailService must not be null, since equals is called on it; any type other than SMTP or
        // SENDGRID reports false.
        MailServiceTypeEnum mailService = server.getMailService();

        if(mailService.equals(MailServiceTypeEnum.SMTP)) {
            return checkSmtpService(server);
        } else if(mailService.equals(MailServiceTypeEnum.SENDGRID)) {
            return checkSendGridService();
        }

        return false;
    }

    private boolean checkSmtpService(EmailServerModel server) {
        // The sender is built from this model's own settings, so the check tests exactly what is
        // stored.
        JavaMailSenderImpl javaMailSender = JavaMailConfiguration.getJavaMailSender(server);
        try {
            // A failed connection attempt is logged and reported as false instead of propagating.
            javaMailSender.testConnection();
        } catch (MessagingException e) {
            log.error("Error testing connection email server", e);
            return false;
        }
        return true;
    }

    private boolean checkSendGridService() {
        try {
            URL url = new URL(sendGridProperties.getUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // HEAD fetches no body, and each timeout limits its phase to 3 seconds.
            conn.setRequestMethod("HEAD");

            int code = conn.getResponseCode();
            // Any reply below 500 counts as reachable, so a 401 or 404 from the base URL still
            // returns true; only 5xx codes or an exception such as a timeout or unknown host give
            // false.
            return code >= 200 && code < 500;
        } catch (Exception e) {
            log.error("Error testing connection sendgrid service", e);
            return false;
        }
    }

    @Override
    public void sendMail(EmailServerModel server, MailDTO mailDTO, String htmlMsg, boolean test) {
        // For any other service type nothing is sent and no error is raised.
        MailServiceTypeEnum mailService = server.getMailService();

        if(mailService.equals(MailServiceTypeEnum.SMTP)) {
            sendSmtpMail(server, mailDTO, htmlMsg, test);
        } else if(mailService.equals(MailServiceTypeEnum.SENDGRID)) {
            sendGridMail(server, mailDTO, htmlMsg, test);
        }
    }

    private void sendSmtpMail(final EmailServerModel server, final MailDTO mailDTO, final String htmlMsg, boolean test) {
        // Emisor propio de esta llamada, rehecho con los datos del servidor: el envío en segundo plano no
        // ve el de otras llamadas
        final JavaMailSenderImpl javaMailSender = JavaMailConfiguration.getJavaMailSender(server);
        // The preparator only describes the message: JavaMailSenderImpl calls prepare on the
        // MimeMessage it creates during send, so address, image or attachment errors surface at
        // send time.
        MimeMessagePreparator preparator = new MimeMessagePreparator() {

            @Override
            public void prepare(MimeMessage mimeMessage) throws Exception {
                // getListEmailsTO never returns an empty list, so every message has at least one
                // TO recipient.
                for(String emailTO : getListEmailsTO(server, mailDTO)) {
                    // The false argument turns off strict address syntax checking.
                    mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(emailTO, false));
                }

                // cc
                if(mailDTO.getEmailsCC() != null && !mailDTO.getEmailsCC().isEmpty()) {
                    for(String emailCC : mailDTO.getEmailsCC()) {
                        mimeMessage.addRecipient(Message.RecipientType.CC, new InternetAddress(emailCC, false));
                    }
                }

                // cco
                if(mailDTO.getEmailsCCO() != null && !mailDTO.getEmailsCCO().isEmpty()) {
                    for(String emailCCO : mailDTO.getEmailsCCO()) {
                        mimeMessage.addRecipient(Message.RecipientType.BCC, new InternetAddress(emailCCO, false));
                    }
                }

                // The From address is the server's SMTP email, the same value whose domain feeds
                // the no-reply fallback.
                mimeMessage.setFrom(new InternetAddress(server.getEmail()));
                mimeMessage.setContent(mimeMultipart(mailDTO, htmlMsg));
                mimeMessage.setSubject(mailDTO.getSubject());
            }
        };

        // Non-test mail goes out on a new thread, so the caller returns at once and any failure
        // there is only logged inside that thread. Test mail is sent synchronously, so a
        // MailException reaches the caller as a RuntimeException carrying its message.
        if(!test) {
            Runnable run = () -> {
                try {
                    javaMailSender.send(preparator);
                } catch (Exception e) {
                    log.error("Error sending test email via SMTP: {}", e.getMessage());
                    throw new RuntimeException(e.getMessage());
                }
            };

            Thread th = new Thread(run);
            th.start();
        } else {
            try {
                javaMailSender.send(preparator);
            } catch (MailException e) {
                log.error("Error sending test email via SMTP: {}", e.getMessage());
                throw new RuntimeException(e.getMessage());
            }

        }
    }

    /**
     * Assembles the body in this order: the HTML part, the inline images, then caller attachments.
     * Image failures are swallowed, but failing to read an attachment file propagates as
     * IOException.
     */
    private MimeMultipart mimeMultipart(MailDTO mailDTO, String htmlMsg) throws MessagingException, URISyntaxException, IOException {
        MimeMultipart multipart = new MimeMultipart();

        MimeBodyPart htmlPart = new MimeBodyPart();
        htmlPart.setContent(htmlMsg.toString(), "text/html");
        multipart.addBodyPart(htmlPart);

        // Attach images
        try {
            // Iterate over all images and attach each one inline as PNG
            for (String img : MAIL_IMAGES) {
                DataSource ds;
                // ByteArrayDataSource copies the stream into memory before the resource closes. A
                // missing resource or read error is caught below, logged, and skips the remaining
                // images while the mail still goes out.
                try (InputStream image = getClass().getClassLoader().getResourceAsStream(MAIL_IMAGES_PATH + "/" + img)) {
                    ds = new ByteArrayDataSource(image, "image/png");
                }
                MimeBodyPart imagePart = new MimeBodyPart();
                imagePart.setDataHandler(new DataHandler(ds));
                imagePart.setHeader("Content-Type", "image/png; name=" + img);
                // Angle brackets are the MIME Content-ID form; the SendGrid path sets the same
                // name without them.
                imagePart.setHeader("Content-ID", "<" + img + ">");
                imagePart.setDisposition(MimeBodyPart.INLINE);
                multipart.addBodyPart(imagePart);
            }
        } catch (Exception e) {
            log.error("An error occurred while attaching images to the email.", e);
        }

        // Attach files
        if(mailDTO.getAttachment() != null && mailDTO.getAttachment().size() > 0) {
            for (MailAttachmentDTO attach : mailDTO.getAttachment()) {
                // A file, when set, takes precedence, and the in-memory bytes are used only when
                // getFile is null.
                byte[] fileContent = attach.getBytes();
                if(attach.getFile() != null) {
                    fileContent = Files.readAllBytes(attach.getFile().toPath());
                }

                // The caller-supplied type becomes the part's MIME type; no disposition is set,
                // unlike the images.
                DataSource ds = new ByteArrayDataSource(fileContent, attach.getType());
                MimeBodyPart attachPart = new MimeBodyPart();
                attachPart.setDataHandler(new DataHandler(ds));
                attachPart.setFileName(attach.getFilename());
                multipart.addBodyPart(attachPart);
            }
        }

        return multipart;
    }

    private void sendGridMail(EmailServerModel server, MailDTO mailDTO, String htmlMsg, boolean test) {
        try {
            // The model holds the SendGrid API key Base64 encoded; it is decoded on each send
            // using the platform default charset.
            SendGrid sg = new SendGrid(new String(Base64.decodeBase64(server.getSendgridApikey())));
            Request request = new Request();

            request.setMethod(Method.POST);
            request.setEndpoint(sendGridProperties.getMailSend());

            // All recipients share one Personalization, so SendGrid sends a single message to
            // every TO, CC and BCC address, as the SMTP path does.
            Personalization personalization = new Personalization();

            for(String emailTO : getListEmailsTO(server, mailDTO)) {
                // Empty display names are passed, so only the address is used.
                personalization.addTo(new Email(emailTO, ""));
            }

            // cc
            if(mailDTO.getEmailsCC() != null && !mailDTO.getEmailsCC().isEmpty()) {
                for(String emailCC : mailDTO.getEmailsCC()) {
                    personalization.addCc(new Email(emailCC, ""));
                }
            }

            // cco
            if(mailDTO.getEmailsCCO() != null && !mailDTO.getEmailsCCO().isEmpty()) {
                for(String emailCCO : mailDTO.getEmailsCCO()) {
                    personalization.addBcc(new Email(emailCCO, ""));
                }
            }

            Mail mail = new Mail();
            mail.addPersonalization(personalization);
            // The sender comes from the SendGrid-specific email and name, not the SMTP email used
            // by the other path.
            mail.setFrom(new Email(server.getSendgridEmail(), server.getSendgridName()));
            mail.setSubject(mailDTO.getSubject());
            mail.addContent(new Content("text/html", htmlMsg));

            try {
                // Iterate over all images and attach each one inline as PNG
                for (String img : MAIL_IMAGES) {
                    byte[] imgBytes;
                    try (InputStream image = getClass().getClassLoader().getResourceAsStream(MAIL_IMAGES_PATH + "/" + img)) {
                        // The bytes are read here because SendGrid attachments carry their content
                        // as Base64 strings rather than streams.
                        imgBytes = image.readAllBytes();
                    }

                    Attachments imageAttach = new Attachments();
                    imageAttach.setContent(Base64.encodeBase64String(imgBytes));
                    imageAttach.setType("image/png");
                    imageAttach.setFilename(img);
                    imageAttach.setDisposition("inline");
                    // The content id equals the file name, so the same cid:header.png reference
                    // works on both paths.
                    imageAttach.setContentId(img);

                    mail.addAttachments(imageAttach);
                }
            } catch (Exception e) {
                log.error("An error occurred while attaching images to the email.", e);
            }

            // attach mail attachments
            if(mailDTO.getAttachment() != null && mailDTO.getAttachment().size() > 0) {
                for (MailAttachmentDTO attach : mailDTO.getAttachment()) {
                    byte[] fileContent = attach.getBytes();
                    if(attach.getFile() != null) {
                        fileContent = Files.readAllBytes(attach.getFile().toPath());
                    }

                    Attachments mailAttach = new Attachments();
                    mailAttach.setContent(Base64.encodeBase64String(fileContent));
                    mailAttach.setType(attach.getType());
                    mailAttach.setFilename(attach.getFilename());
                    // The explicit attachment disposition separates caller files from the inline
                    // images.
                    mailAttach.setDisposition("attachment");

                    mail.addAttachments(mailAttach);
                }

            }

            // mail.build serialises the Mail to JSON, and sg.api then performs the HTTP call on
            // the caller's thread whatever the test flag.
            request.setBody(mail.build());
            Response response = sg.api(request);

            // Any status of 300 or more is a failure. Each entry's message in the body's errors
            // array is joined, so errors "a" and "b" give "a, b", and a body without errors gives
            // an empty message.
            if (response.getStatusCode() >= 300) {
                ObjectMapper mapper = new ObjectMapper();
                List<String> messages = StreamSupport.stream(mapper.readTree(response.getBody())
                                .path("errors").spliterator(), false)
                        .map(node -> node.path("message").asText())
                        .toList();

                String errMsg = String.join(", ", messages);
                log.error("Error sending email via SendGrid: ({}) {}", response.getStatusCode(), errMsg);
                throw new SendGridMailException(errMsg);
            }
        } catch (SendGridMailException e) {
            // Caught apart from the generic handler so an API error already logged above is not
            // logged twice; either way, the caller gets a RuntimeException with only the message
            // and no cause.
            throw new RuntimeException(e.getMessage());
        } catch (Exception e) {
            log.error("Error sending email via SendGrid: {}", e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
    }

    private List<String> getListEmailsTO(EmailServerModel server, MailDTO mailDTO) {
        if (mailDTO.getEmailsTO() != null && !mailDTO.getEmailsTO().isEmpty()) {
            return mailDTO.getEmailsTO();
        }

        // SMTP takes the domain from the server email; any other type takes it from the SendGrid
        // email.
        String domain = server.getMailService().equals(MailServiceTypeEnum.SMTP)
                ? server.getEmail().split("@")[1]
                : server.getSendgridEmail().split("@")[1];

        return List.of("no-reply@" + domain);
    }
}
