package com.calteto.minsait.editran.model.jpa;

import com.calteto.minsait.editran.model.jpa.types.MailServiceTypeEnum;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Email server settings. mailService chooses which fields are used: the smtp* fields and email
 * (the sender) for SMTP, the sendgrid* fields for SendGrid.
 */
@Entity
@Table(name = "email_server")
@Getter
@Setter
@NoArgsConstructor
public class EmailServerModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    private MailServiceTypeEnum mailService;

    /**
     * Sender address of the SMTP mails; its domain also names the no-reply address.
     */
    private String email;

    private String smtpHost;

    /**
     * Without a port the SMTP default (25) is used.
     */
    private Integer smtpPort;

    /**
     * Without a user the SMTP server is reached without authentication.
     */
    private String smtpUsername;

    private String smtpPassword;

    /**
     * Stored Base64-encoded; EmailServerService decodes it before use.
     */
    private String sendgridApikey;

    private String sendgridEmail;

    private String sendgridName;
}
