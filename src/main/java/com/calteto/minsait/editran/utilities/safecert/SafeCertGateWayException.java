/*
 * Unchecked gateway exception that can carry a code string; the two-argument constructor leaves
 * code null, so callers of getCode must handle null.
 */
package com.calteto.minsait.editran.utilities.safecert;

public class SafeCertGateWayException extends RuntimeException {

  private final String code;

  public SafeCertGateWayException(String message, String code, Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  public SafeCertGateWayException(String message, Throwable cause) {
    super(message, cause);
    this.code = null;
  }
  

  public String getCode() {
    return code;
  }
}
