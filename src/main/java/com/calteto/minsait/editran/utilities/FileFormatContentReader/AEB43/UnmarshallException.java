/*
 * Checked exception for parse failures. Depending on the constructor used, it can carry the line
 * number and the Campo that failed, and either getter returns null when that value was not
 * supplied.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

public class UnmarshallException extends Exception {

    private static final long serialVersionUID = -8589138777076626556L;

    /**
     * Set only by the constructors that take linea; the message-only form that
     * RegistroMovimientoCuenta uses leaves both linea and campo null.
     */
    private Integer linea;
    private Campo campo;

    public Campo getCampo() {
        return campo;
    }

    public Integer getLinea() {
        return linea;
    }

    public UnmarshallException(Integer linea, final Campo campo, String mensaje, final Throwable causa) {
        super(mensaje, causa);
        this.linea = linea;
        this.campo = campo;
    }

    public UnmarshallException(final Campo campo, String mensaje) {
        super(mensaje);
        this.campo = campo;
    }

    public UnmarshallException(final Campo campo, String mensaje, Throwable causa) {
        super(mensaje, causa);
        this.campo = campo;
    }

    public UnmarshallException(Integer linea, String mensaje) {
        super(mensaje);
        this.linea = linea;
    }

    public UnmarshallException() {};

    public UnmarshallException(String mensaje, final Throwable causa) {
        super(mensaje, causa);
    };

    public UnmarshallException(String mensaje) {
        super(mensaje);
    };

    public UnmarshallException(final Throwable causa) {
        super(causa);
    };
}
