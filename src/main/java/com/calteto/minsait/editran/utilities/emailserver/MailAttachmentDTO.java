package com.calteto.minsait.editran.utilities.emailserver;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * A mail attachment: its content is the file when one is given, otherwise the bytes.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MailAttachmentDTO {

	@JsonProperty("filename")
	private String filename;

	/**
	 * MIME type of the content, such as "application/pdf".
	 */
	@JsonProperty("type")
	private String type;

	/**
	 * Jackson reads and writes byte arrays as Base64 text.
	 */
	@JsonProperty("bytes")
	private byte[] bytes;

	@JsonProperty("file")
	private File file;

}
