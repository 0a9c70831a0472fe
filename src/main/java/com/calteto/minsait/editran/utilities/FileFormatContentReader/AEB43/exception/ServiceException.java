package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.exception;

/**
 * Excepcion comprobada del servicio de lectura de ficheros; como FicherosException, sus
 * constructores solo pasan los datos a Exception.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException() {
		super();
	}

	public ServiceException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}

}
