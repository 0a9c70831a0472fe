/*
 * JSON-mapped signing request holding description, language, certificate bytes, digest algorithm
 * name, two boolean flags, redirect targets for success and error, and the documents to sign.
 */
package com.calteto.minsait.editran.utilities.safecert;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class DataToSignDTO {

	@JsonProperty("description")
	@Getter
	@Setter
	private String description;
	
	@JsonProperty("language")
	@Getter
	@Setter
	private String language;
	
	/**
	 * Jackson writes and reads byte arrays as Base64 text in JSON.
	 */
	@JsonProperty("certificate")
	@Getter
	@Setter
	private byte[] certificate;
	
	@JsonProperty("digestAlgorithm")
	@Getter
	@Setter
	private String digestAlgorithm;
	
	@JsonProperty("forcePIN")
	@Getter
	@Setter
	private boolean forcePIN;

	@JsonProperty("forceSFDA")
	@Getter
	@Setter
	private boolean forceSFDA;
	
	@JsonProperty("redirectOK")
	@Getter
	@Setter
	private String redirectOK;
	
	@JsonProperty("redirectError")
	@Getter
	@Setter
	private String redirectError;
	
	@JsonProperty("documents")
	@Getter
	@Setter
	List<DocumentsToSignDTO> documents; 
	

}
