package com.calteto.minsait.editran.utilities.apikey;

import com.calteto.minsait.editran.utilities.apikey.exception.ApiKeyHasherException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * <p>
 * <b>Clase:</b> ApiKeyHasher
 * </p>
 * <p>
 * <b>Descripción:</b> Resumen (hash) de una clave en claro: de un solo sentido y repetible, para que el resumen guardado encuentre la clave.
 * </p>
 */
public class ApiKeyHasher
{
  /*
   * ==============================================
   * Atributos de la clase
   * ==============================================
   */
  // Algoritmo de resumen.
  private static final String ALGORITHM = "SHA-256";


  /*
   * ==============================================
   * Metodos
   * ==============================================
   */

  /**
   * 
   * Obtención de un builder.
   * 
   * @return Builder
   */
  public static Builder builder()
  {
    return new Builder();
  }

  /**
   * <p>
   * <b>Clase:</b> Builder
   * </p>
   * <p>
   * <b>Descripción:</b> Builder del objeto de resumen.
   * </p>
   */
  public static class Builder
  {
    /**
     * 
     * Builder, proceso final de construcción del objeto.
     * 
     * @return ApiKeyHasher
     */
    public ApiKeyHasher build()
    {
      return new ApiKeyHasher();
    }
  }


  private ApiKeyHasher()
  {
  }


  /**
   * 
   * Resumen SHA-256 de la clave, en hexadecimal.
   * 
   * @param rawKey clave en claro.
   * 
   * @return el resumen de la clave.
   */
  public String hash( String rawKey )
  {
    try
    {
      MessageDigest digest = MessageDigest.getInstance( ALGORITHM );
      return HexFormat.of().formatHex( digest.digest( rawKey.getBytes( StandardCharsets.UTF_8 ) ) );
    }
    catch ( NoSuchAlgorithmException e )
    {
      throw new ApiKeyHasherException( "Algoritmo de resumen no disponible: " + ALGORITHM, e );
    }
  }
}
