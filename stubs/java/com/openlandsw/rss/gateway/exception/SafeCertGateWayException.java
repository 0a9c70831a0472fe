/*
 * Sustituto (stubs/) de com.openlandsw.rss.gateway.exception.SafeCertGateWayException, la excepción del
 * cliente de la pasarela de firma remota (no la sirve ningún repositorio). Solo lo que usa el código:
 * el mensaje y el código de error de la pasarela (getCode).
 */
package com.openlandsw.rss.gateway.exception;

public class SafeCertGateWayException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Código de la pasarela para un error general (p. ej. una transacción que no existe). */
    public static final String ERROR_GENERICO = "WSAPI00001";

    /** Código de la pasarela para un usuario sin certificados. */
    public static final String USUARIO_NO_REGISTRADO = "OPQUEFIL00003";

    private final String code;

    public SafeCertGateWayException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
