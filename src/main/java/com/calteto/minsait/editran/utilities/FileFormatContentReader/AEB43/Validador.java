package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public interface Validador {

  /**
   * Comprueba si el valor es válido
   * 
   * @param valor valor a comprobar
   * 
   * @return si el campo es válido
   */
  public boolean validar(final String valor);

}
