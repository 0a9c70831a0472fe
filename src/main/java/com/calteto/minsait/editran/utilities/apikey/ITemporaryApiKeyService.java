package com.calteto.minsait.editran.utilities.apikey;

/**
 * <p>
 * <b>Clase:</b> ITemporaryApiKeyService
 * </p>
 * <p>
 * <b>Descripción:</b> Servicio externo para generación y gestión de claves temporales para funciones especiales de la Aplicación, sea de forma independiente, o
 * mediante acceso delegado.
 * </p>
 */
public interface ITemporaryApiKeyService
{
  /**
   * 
   * Genera una nueva clave en función de los parámetros proporcionados.
   * 
   * @param params contiene los parámetros para la generación de la clave.
   * 
   * @return the generate key - la clave generada en texto plano.
   */
  String createKey( ApiKeyGenerationParams params );
  
  /**
   * 
   * Valida una clave sin eliminarla después de un uso positivo.
   * 
   * @param keyValue indicador de la clave a validar; en texto plano.
   * 
   * @return true, si la clave es válida.
   */
  boolean validateKey( String keyValue );

  /**
   * 
   * Valida una clave, con opción para eliminarla después de un uso positivo.
   * 
   * @param keyValue indicador de la clave a validar; en texto plano.
   * 
   * @param deleteAfterUse indicador de eliminación tras un uso positivo.
   * 
   * @return true, si la clave es válida.
   */
  boolean validateKey( String keyValue, boolean deleteAfterUse );

  /**
   * 
   * Valida la clave y obtiene el propietario (normalmente un identificador de usuario).
   * 
   * @param keyValue indicador de la clave a validar; en texto plano.
   * 
   * @return el identificador del propietario de la clave.
   */
  String validateKeyAndGetOwner( String keyValue );

  /**
   * 
   * Valida la clave y obtiene el propietario (normalmente un identificador de usuario), con la opción de eliminarla tras un uso positivo.
   * 
   * @param keyValue indicador de la clave a validar; en texto plano.
   * 
   * @param deleteAfterUse indicador de eliminación tras un uso positivo.
   * 
   * @return el identificador del propietario de la clave.
   */
  String validateKeyAndGetOwner( String keyValue, boolean deleteAfterUse );
  
}
