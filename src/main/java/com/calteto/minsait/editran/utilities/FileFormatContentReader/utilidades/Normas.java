package com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades;

/*
 * Tipos de Normas.
 */
public enum Normas {

  // Constantes							COD	DESCRIPCION
  AEB43(43, "Extractos de cuentas")
  , TRANSFERENCIAS(34, "Transferencias y Cheques")
  , ADEUDOS(19, "Adeudos")
  , CONFIRMING_34_1(341, "Confirming 34_1")
  , CONFIRMING_UNICO( 353, "Confirming \u00danico" )
  , MAS_DE_UN_LOGICO_XML(-11, "Fichero f\u00edsico con m\u00e1s de uno l\u00f3gico")
  , AEB63(63, "Embargos")
  ;


  /**
   * Stored as short; every current code, including 341 and 353, fits that range.
   */
  private short codigo;
  private String descripcion;


  /**
   * 
   * Constructor de la enumeración Normas.
   * 
   * @param codigo codigo de norma
   * @param descripcion descripcion de la norma
   */
  Normas( final int codigo, final String descripcion )
  {
    // The negative code -11 marks a file holding several logical files rather than any one norm.
    this.codigo = (short) codigo;
    this.descripcion = descripcion;
  }


  /* Getters */
  public String getDescripcion()
  {
    return descripcion;
  }

  public short getCodigo()
  {
    return codigo;
  }

}
