package com.calteto.minsait.editran.utilities.apikey.exception;

/**
 * Unchecked, like ApiKeyHasherException: an invalid generator configuration fails at build().
 */
public class ApiKeyGeneratorException extends RuntimeException {

    public ApiKeyGeneratorException(String message) {
        super(message);
    }
}
