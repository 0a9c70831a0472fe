package com.calteto.minsait.editran.utilities.tools.keystore.exception;

import lombok.Generated;

@Generated
public class EditranKeyStoreException extends RuntimeException {

    private static final long serialVersionUID = -5864562076050918827L;

    public EditranKeyStoreException() {
        super();
    }

    public EditranKeyStoreException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public EditranKeyStoreException(final String message) {
        super(message);
    }

    public EditranKeyStoreException(final Throwable cause) {
        super(cause);
    }

}
