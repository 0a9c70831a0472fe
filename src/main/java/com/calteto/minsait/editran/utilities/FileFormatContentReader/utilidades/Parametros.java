package com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades;

/**
 * <p>
 * <b>Clase:</b> Parametros
 * </p>
 * <p>
 * <b>Descripción:</b> Gestiona los parametros que recibe el lanzador.
 * </p>
 */
public class Parametros
{
  // Tipos enumerados
  // Tipos de lenguaje (codigo de pagina)
  public static enum Lenguaje {
    ASCII
    , EBCDIC
  }


  // Atributos de la clase
  // Lenguaje de los datos
  private Lenguaje lenguaje;


  // Getters & Setters

  /**
   * Obtiene el lenguaje de los datos (ASCII / EBCDIC).
   * 
   * @return El identificador para el juego de caracteres.
   */
  public Lenguaje getLenguaje()
  {
    // Returns null until setLenguaje has succeeded at least once.
    return this.lenguaje;
  }


  /**
   * Establece el lenguaje de los datos.
   */
  public void setLenguaje( char lenguaje ) throws IllegalArgumentException
  {
    // Case-insensitive: 'a' and 'A' both select ASCII, 'e' and 'E' both select EBCDIC.
    switch ( Character.toUpperCase( lenguaje ) )
    {
      case 'A':
        this.lenguaje = Lenguaje.ASCII;
        break;
      case 'E':
        this.lenguaje = Lenguaje.EBCDIC;
        break;
      default:
        // An invalid letter throws without changing the value already set.
        throw new IllegalArgumentException( Codes.ERROR_LENGUAJE.getMensaje() + ". Valor del parametro: " + lenguaje );
    }
  }

}
