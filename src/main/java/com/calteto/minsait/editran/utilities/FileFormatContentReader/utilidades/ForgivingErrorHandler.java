package com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.DatosFicheros.LeeFichero;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * <p>
 * <b>Clase:</b> ForgivingErrorHandler
 * </p>
 * <p>
 * <b>Descripción:</b> Manejador de errores.
 * </p>
 */
public class ForgivingErrorHandler implements ErrorHandler
{
  /*
   * ==============================================
   * Atributos de la clase
   * ==============================================
   */
  private boolean resultadoCorrecto = true;

  /**
   * Messages are logged under the LeeFichero category, so they show up together with that reader's
   * own output.
   */
  private static final Log logger = LogFactory.getLog( LeeFichero.class );


  /*
   * ==============================================
   * Metodos
   * ==============================================
   */

  /**
   * 
   * Registra un aviso del parser y marca el resultado como incorrecto.
   * 
   * @param ex aviso recibido
   */
  @Override
  public void warning( SAXParseException ex )
  {
    // A warning does not stop parsing; it is only logged and the overall result is flagged, so
    // later problems are still reported.
    logger.warn( ex.getMessage() + " Numero de linea: " + ex.getLineNumber() + "; Numero de columna: " + ex.getColumnNumber() );
    this.resultadoCorrecto = false;
  }


  /**
   * 
   * Registra un error del parser y marca el resultado como incorrecto.
   * 
   * @param ex error recibido
   */
  @Override
  public void error( SAXParseException ex )
  {
    logger.error( ex.getMessage() + " Numero de linea: " + ex.getLineNumber() + "; Numero de columna: " + ex.getColumnNumber() );
    this.resultadoCorrecto = false;
  }


  /**
   * 
   * Marca el resultado como incorrecto y relanza el error fatal.
   * 
   * @param ex error fatal recibido
   */
  @Override
  public void fatalError( SAXParseException ex ) throws SAXException
  {
    // The flag is set before rethrowing so it is already false if a caller catches the exception
    // and then checks the result.
    this.resultadoCorrecto = false;
    throw ex;
  }


  /**
   * 
   * Marca el resultado como incorrecto ante un aviso.
   * 
   * @param ex aviso recibido
   */
  public void warning( Exception ex )
  {
    // These Exception overloads only flag the result; unlike the SAX ones, they do not log
    // anything.
    this.resultadoCorrecto = false;
  }


  /**
   * 
   * Marca el resultado como incorrecto ante un error.
   * 
   * @param ex error recibido
   */
  public void error( Exception ex )
  {
    this.resultadoCorrecto = false;
  }


  /**
   * 
   * Marca el resultado como incorrecto y relanza la excepcion.
   * 
   * @param ex excepcion recibida
   */
  public void fatalError( Exception ex ) throws Exception
  {
    this.resultadoCorrecto = false;
    throw ex;
  }


  /* Getters */
  public boolean getResultadoCorrecto()
  {
    // The flag is never set back to true, so one handler reused across several parses reports a
    // failure from any of them.
    return resultadoCorrecto;
  }

}
