/*
 * One document inside a signing request, with titles, a file name, an id, the content bytes and an
 * encodeB64 flag, mapped to JSON keys of the same names.
 */
package com.calteto.minsait.editran.utilities.safecert;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
public class DocumentsToSignDTO {

	@JsonProperty("titleDocument")
	@Getter
	@Setter
	private String titleDocument;
	
	@JsonProperty("nameDocument")
	@Getter
	@Setter
	private String nameDocument;
	
	@JsonProperty("fileName")
	@Getter
	@Setter
	private String fileName;
	
	@JsonProperty("encodeB64")
	@Getter
	@Setter
	private boolean encodeB64;
	
	@JsonProperty("idData")
	@Getter
	@Setter
	private String idData;
	
	/**
	 * This holds the raw content, which Jackson carries in JSON as Base64 text.
	 */
	@JsonProperty("data")
	@Getter
	@Setter
	private byte[] data;

}
