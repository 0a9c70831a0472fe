/*
 * Spring binds configuration keys under the sendgrid prefix to url and mailSend, and registers
 * this holder as a bean.
 */
package com.calteto.minsait.editran.utilities.emailserver;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "sendgrid")
public class SendGridProperties {
	@Getter
	@Setter
	private String url;

	@Getter
	@Setter
	private String mailSend;
}
