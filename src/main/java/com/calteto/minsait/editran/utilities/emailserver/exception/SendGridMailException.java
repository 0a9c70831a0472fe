package com.calteto.minsait.editran.utilities.emailserver.exception;

import lombok.Generated;

@Generated
public class SendGridMailException extends RuntimeException {

	private static final long serialVersionUID = -5864562076050918827L;

	public SendGridMailException() {
		super();
	}

	public SendGridMailException(String message, Throwable e) {
		super(message, e);
	}

	public SendGridMailException(String message) {
		super(message);
	}

	public SendGridMailException(Throwable e) {
		super(e);
	}

}
