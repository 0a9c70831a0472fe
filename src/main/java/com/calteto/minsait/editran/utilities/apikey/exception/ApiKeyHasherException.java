/*
 * Unchecked exception for API key hashing failures, optionally wrapping the underlying cause.
 */
package com.calteto.minsait.editran.utilities.apikey.exception;

public class ApiKeyHasherException  extends RuntimeException {

    public ApiKeyHasherException(String message) {
        super(message);
    }

    public ApiKeyHasherException(String message, Throwable cause) {
        super(message, cause);
    }
}
