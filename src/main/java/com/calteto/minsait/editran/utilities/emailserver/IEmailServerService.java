/*
 * Contract for checking an email server's reachability and sending HTML mail through it.
 */
package com.calteto.minsait.editran.utilities.emailserver;

import com.calteto.minsait.editran.model.jpa.EmailServerModel;

public interface IEmailServerService {

    boolean checkEmailService(EmailServerModel server);

    void sendMail(EmailServerModel server, MailDTO mailDTO, String htmlMsg, boolean test);

}
