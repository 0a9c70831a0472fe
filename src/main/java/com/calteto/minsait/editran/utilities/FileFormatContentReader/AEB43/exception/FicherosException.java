/*
 * Checked exception whose constructors all pass their arguments unchanged to the matching
 * Exception constructor, so any method throwing it must declare or catch it.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.exception;

public class FicherosException extends Exception {
	private static final long serialVersionUID = 1L;

	public FicherosException() {
		super();
	}

	public FicherosException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public FicherosException(String message, Throwable cause) {
		super(message, cause);
	}

	public FicherosException(String message) {
		super(message);
	}

	public FicherosException(Throwable cause) {
		super(cause);
	}

}
