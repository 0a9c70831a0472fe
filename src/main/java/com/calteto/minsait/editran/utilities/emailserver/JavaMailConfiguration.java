package com.calteto.minsait.editran.utilities.emailserver;

import com.calteto.minsait.editran.model.jpa.EmailServerModel;

import java.util.Properties;

import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * Builds the mail sender of an SMTP email server from its model. STARTTLS is used whenever the
 * server offers it, and authentication whenever the model has a user.
 */
public class JavaMailConfiguration {

    private JavaMailConfiguration() {
    }

    public static JavaMailSenderImpl getJavaMailSender(EmailServerModel server) {
        JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
        mailSender.setHost(server.getSmtpHost());
        if(server.getSmtpPort() != null) {
            mailSender.setPort(server.getSmtpPort());
        }
        mailSender.setUsername(server.getSmtpUsername());
        mailSender.setPassword(server.getSmtpPassword());

        Properties props = mailSender.getJavaMailProperties();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.auth", String.valueOf(server.getSmtpUsername() != null));
        props.put("mail.smtp.starttls.enable", "true");

        return mailSender;
    }
}
