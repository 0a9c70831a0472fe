package com.calteto.minsait.editran.utilities.apikey;

import com.calteto.minsait.editran.utilities.apikey.exception.ApiKeyGeneratorException;

import java.security.SecureRandom;
import java.util.Objects;

/**
 * <p>
 * <b>Clase:</b> ApiKeyGenerator
 * </p>
 * <p>
 * <b>Descripción:</b> Generador de claves totalmente configurable.
 * </p>
 */
public class ApiKeyGenerator
{
  /*
   * ==============================================
   * Atributos de la clase
   * ==============================================
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  /**
   * With the default 62-character pool, 32 characters give about 32 x 5.95 = 190 bits of
   * randomness.
   */
  public static final int DEFAULT_LENGTH = 32;

  /**
   * Inclusive upper bound on length, enforced in build().
   */
  public static final int MAX_LENGTH = 128;

  /**
   * All fields are final and set only from a validated builder, so a generator cannot change after
   * it is built. RANDOM is shared by every instance.
   */
  private final int length;

  private final boolean includeUppercase;

  private final boolean includeLowercase;

  private final boolean includeDigits;

  private final boolean includeSymbols;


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
   * <b>Descripción:</b> Builder, tanto para el generador como para el objeto generado.
   * </p>
   */
  public static class Builder
  {
    private int length = DEFAULT_LENGTH;

    // Por defecto las clases que se añaden son las estandar.
    private boolean includeUppercase = true;

    private boolean includeLowercase = true;

    private boolean includeDigits = true;

    private boolean includeSymbols = false;


    /**
     * 
     * Builder, establecer el tamaño de la clave a generar.
     * 
     * @return Builder
     */
    public Builder length( int length )
    {
      // No check is made here; out-of-range values are rejected only when build() is called.
      this.length = length;
      return this;
    }


    /**
     * 
     * Builder, indicador para añadir el juego de las mayúsculas al juego de caracteres.
     * 
     * @return Builder
     */
    public Builder includeUppercase( boolean value )
    {
      includeUppercase = value;
      return this;
    }


    /**
     * 
     * Builder, indicador para añadir el juego de las minúsculas al juego de caracteres.
     * 
     * @return Builder
     */
    public Builder includeLowercase( boolean value )
    {
      includeLowercase = value;
      return this;
    }


    /**
     * 
     * Builder, indicador para añadir el juego de los dígitos al juego de caracteres.
     * 
     * @return Builder
     */
    public Builder includeDigits( boolean value )
    {
      includeDigits = value;
      return this;
    }


    /**
     * 
     * Builder, indicador para añadir el juego de los símbolos al juego de caracteres,
     * 
     * @return Builder
     */
    public Builder includeSymbols( boolean value )
    {
      includeSymbols = value;
      return this;
    }


    /**
     * 
     * Builder, proceso final de construcción del objeto.
     * 
     * @return ApiKeyGenerator
     */
    public ApiKeyGenerator build()
    {
      // Los parámetros del generador deben ser consecuentes, y del tipo correcto, con su uso posterior.
      if ( length <= 0 )
      {
        throw new ApiKeyGeneratorException( "length must be > 0" );
      }
      if ( length > MAX_LENGTH )
      {
        throw new ApiKeyGeneratorException( "length must be <= " + MAX_LENGTH );
      }
      // Requiring at least one class keeps the pool non-empty. nextInt(0) would otherwise throw
      // IllegalArgumentException in generate().
      if ( !includeUppercase && !includeLowercase && !includeDigits && !includeSymbols )
      {
        throw new ApiKeyGeneratorException( "At least one character class must be enabled" );
      }
      return new ApiKeyGenerator( this );
    }
  }

  /**
   * 
   * Generador propiamente dicho del objeto.
   * 
   * @param builder, configuración de la estructura.
   */
  private ApiKeyGenerator( Builder builder )
  {
    this.length = builder.length;
    this.includeUppercase = builder.includeUppercase;
    this.includeLowercase = builder.includeLowercase;
    this.includeDigits = builder.includeDigits;
    this.includeSymbols = builder.includeSymbols;
  }


  /**
   * 
   * Obtiene el juego de caracteres a usar para la clave; completo o reducido, según la configuración del objeto.
   * 
   * @return cadena con los caracteres a usar, sea cual sea el juego seleccionado.
   */
  private String getCharacterPool()
  {
    StringBuilder pool = new StringBuilder();

    if ( includeUppercase )
    {
      // The pool sizes add up: 26 upper-case, 26 lower-case, 10 digits and 21 symbols, which gives
      // 62 by default and 83 with everything enabled.
      pool.append( "ABCDEFGHIJKLMNOPQRSTUVWXYZ" );
    }
    if ( includeLowercase )
    {
      pool.append( "abcdefghijklmnopqrstuvwxyz" );
    }
    if ( includeDigits )
    {
      pool.append( "0123456789" );
    }
    if ( includeSymbols )
    {
      pool.append( "!@#$%^&*()-_=+[]{}<>?" ); // Ampliable para nuevos símbolos o ajustable sobre los ya existentes.
    }

    return pool.toString();
  }


  /**
   * 
   * Generación de la clave con la estructura configurada.
   * 
   * @return la clave en claro.
   */
  public String generate()
  {
    String pool = getCharacterPool();
    Objects.requireNonNull( pool, "Character pool must not be null" );

    char[] result = new char[length];

    for ( int i = 0; i < length; i++ )
    {
      // Each position is drawn on its own, uniformly over the pool. Nothing guarantees that every
      // enabled class appears in the key.
      result[i] = pool.charAt( RANDOM.nextInt( pool.length() ) );
    }

    return new String( result );
  }
}
