package com.calteto.minsait.editran.model.jpa.types;

/**
 * How an email server sends its mail: through its own SMTP server or through the SendGrid Web API.
 */
public enum MailServiceTypeEnum {
    SMTP,
    SENDGRID
}
