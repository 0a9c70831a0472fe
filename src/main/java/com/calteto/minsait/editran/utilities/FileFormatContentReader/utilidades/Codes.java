package com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades;

/*
 * Códigos de resultado y sus mensajes.
 */
public enum Codes {

  // Constantes             	CODIGO      MENSAJE
  OK( 0, "Los datos se han obtenido correctamente." )
  , WARN( 1, "El fichero de datos tiene errores formales de norma (el valor de alguna etiqueta o campo no es correcto)." )
  , ERROR_NUM_PARAMETROS( 2, "Numero de parametros incorrecto." )
  , ERROR_LENGUAJE( 3, "Lenguaje invalido." )
  , ERROR_ENCODING( 4, "Encoding no soportado." )
  , ERROR_ABRIR_ENTRADA( 5, "No se ha podido abrir el fichero de entrada." )
  , ERROR_ESQUEMAS_XML( 6, "No se ha encontrado el esquema para validar fichero XML." )
  , ERROR_FICHERO( 7, "El fichero tiene errores de estructura que han impedido obtener los datos." )
  , ERROR_NORMA_NO_TRATADA( 8, "El formato del fichero no corresponde a ninguna de las normas tratadas." )
  ;

  /*
   * ==============================================
   * Tipos
   * ==============================================
   */
  public enum TiposXML {
    TRF, ADE
  };


  private short codigo;
  private String mensaje;


  /*
   * ==============================================
   * Metodos de la enumeración
   * ==============================================
   */

  /**
   * 
   * Constructor de la enumeración Codes.
   * 
   * @param codigo codigo numerico del resultado
   * @param mensaje mensaje descriptivo del resultado
   */
  Codes( final int codigo, final String mensaje )
  {
    // The cast to short keeps the codes 0 to 8 unchanged; a code outside -32768..32767 would wrap
    // silently.
    this.codigo = (short) codigo;
    this.mensaje = mensaje;
  }


  /* Getters */
  public String getMensaje()
  {
    return mensaje;
  }

  /**
   * Callers get the short value stored by the constructor, not the int literal written in the
   * constant list.
   */
  public short getCodigo()
  {
    return codigo;
  }

}
