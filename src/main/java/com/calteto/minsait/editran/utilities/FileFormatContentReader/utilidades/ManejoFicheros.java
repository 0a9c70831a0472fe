package com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * <b>Clase:</b> ManejoFicheros
 * </p>
 * <p>
 * <b>Descripción:</b> Todo lo relacionado con el acceso a ficheros.
 * </p>
 */
public class ManejoFicheros
{
  /*
   * ==============================================
   * Atributos de la clase
   * ==============================================
   */

  private final static int MAX_LEN_HOST = 48;


  /*
   * ==============================================
   * Metodos
   * ==============================================
   */

  /**
   * 
   * Abre un InputStream para la lectura del fichero.
   * 
   * @param fileName - Path completo del fichero
   * @param lenguaje - Codigo de pagina con el que se abre el fichero
   * 
   * @return InputStream para la lectura
   * @throws Exception
   */
  public static InputStream abrirPlanoLectura( String fileName, Parametros.Lenguaje lenguaje ) throws Exception
  {
    // Throws FileNotFoundException if the path cannot be opened; the caller owns the stream and
    // must close it.
    return new FileInputStream( fileName );
  }


  /**
   * 
   * Abre un InputStream para la lectura del fichero XML.
   * 
   * @param fileName - Path completo del fichero
   * @param lenguaje ASCII o EBCDIC
   * 
   * @return InputStream para la lectura
   * @throws Exception
   */
  public static InputStream abrirXmlLectura( String fileName, Parametros.Lenguaje lenguaje ) throws Exception
  {
    return new FileInputStream( fileName );
  }


  /**
   * 
   * Indica si un fichero existe.
   * 
   * @param fileName
   * @param lenguaje
   * 
   * @return true si se encuentra, false en caso contrario
   * @throws Exception
   */
  public static boolean exists( String fileName, final Parametros.Lenguaje lenguaje ) throws Exception
  {
    // A null fileName makes the File constructor throw NullPointerException.
    return new File( fileName ).exists();
  }


  /**
   * 
   * Determina si el nombre del fichero, que se recibe como parametro, se trata de un nombre de ZOS dentro del Host.
   * 
   * @param fileName
   * @param idLenguaje
   * @return true si se accede a través de la red del host (ZOS), false en caso contrario
   */
  public static boolean isZOS( String fileName, final Parametros.Lenguaje idLenguaje )
  {
    boolean name = false;

    // ASCII is checked first, so a null name returns false there; with EBCDIC a null name throws.
    // The 48-character limit counts the leading "//". For example "//A.B" and "//'LIB.X" pass,
    // while "//1ABC" and any ASCII name fail.
    if ( idLenguaje == Parametros.Lenguaje.EBCDIC && fileName.startsWith( "//" ) && fileName.length() <= MAX_LEN_HOST )
    {
      // Siguiente caracter debe ser una letra.
      if ( Character.isLetter( fileName.charAt( 2 ) ) )
      {
        name = true;
      }
      // O debe empezar por una comilla para los nombres de miembros de librerias de ZOS seguido de una letra.
      else if ( fileName.charAt( 2 ) == '\'' && Character.isLetter( fileName.charAt( 3 ) ) )
      {
        name = true;
      }
    }

    return name;
  }


  /**
   * 
   * Abre un OutputStream para la escritura del fichero.
   * 
   * @param fileName - Path completo del fichero
   * @param lenguaje - Codigo de pagina con el que se abre el fichero
   * @param append - Soportando la existencia previa
   * 
   * @return OutputStream para la escritura
   * @throws Exception
   */
  public static OutputStream abrirXmlEscritura( String fileName, final Parametros.Lenguaje lenguaje, boolean append ) throws Exception
  {
    // With append false an existing file is truncated; in both modes a missing file is created.
    return new FileOutputStream( fileName, append );
  }

}
