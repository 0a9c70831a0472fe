/*
 * Carries one outgoing mail request as a JSON-mapped bean: a template name, three address lists,
 * subject, message text and attachments. Lombok's Data generates accessors, equals, hashCode and
 * toString, and the JsonProperty names fix the JSON keys.
 */
package com.calteto.minsait.editran.utilities.emailserver;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
public class MailDTO {

	@JsonProperty("template")
	@Getter
	@Setter
	private String template;

	@JsonProperty("emailsTO")
	@Getter
	@Setter
	private List<String> emailsTO;

	@JsonProperty("emailsCC")
	@Getter
	@Setter
	private List<String> emailsCC;

	@JsonProperty("emailsCCO")
	@Getter
	@Setter
	private List<String> emailsCCO;

	@JsonProperty("subject")
	@Getter
	@Setter
	private String subject;

	@JsonProperty("message")
	@Getter
	@Setter
	private String message;

	@JsonProperty("attachment")
	@Getter
	@Setter
	private List<MailAttachmentDTO> attachment;

	/**
	 * This no-argument constructor lets Jackson create the bean before it sets the fields.
	 */
	public MailDTO() {

	}

	/**
	 * Leaves attachment null, so callers that need attachments set them afterwards with
	 * setAttachment.
	 */
	public MailDTO(String template, List<String> emailsTO, List<String> emailsCC, List<String> emailsCCO,
			String subject, String message) {

		this.template = template;
		this.emailsTO = emailsTO;
		this.emailsCC = emailsCC;
		this.emailsCCO = emailsCCO;
		this.subject = subject;
		this.message = message;
	}

}
