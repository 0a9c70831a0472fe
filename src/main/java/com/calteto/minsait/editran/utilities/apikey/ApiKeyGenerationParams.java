package com.calteto.minsait.editran.utilities.apikey;

import com.calteto.minsait.editran.model.jpa.types.PurposeTemporaryApiKeyEnum;

import java.time.Duration;

/**
 * <p>
 * <b>Clase:</b> ApiKeyGenerationParams
 * </p>
 * <p>
 * <b>Descripción:</b> Parámetros para la generación de claves temporales para funciones especiales, ya sean independientes, o delegadas para emisores externos a
 * la herramienta.
 * </p>
 */
public class ApiKeyGenerationParams
{
  /*
   * ==============================================
   * Atributos de la clase
   * ==============================================
   */
  // Id del usuario propietario de esta clave.
  private final String ownerId;
  // Purpose temporal de uso para la clave.
  private final PurposeTemporaryApiKeyEnum purpose;
  // Duración (modelizada) de la vida útil de la clave.
  private final Duration ttl;
  // Longitud que tendrá la clave generada.
  private final int length;

  /**
   * Keys built without an explicit ttl expire five minutes after creation.
   */
  private static final Duration DEFAULT_TTL = Duration.ofMinutes( 5 );


  /*
   * ==============================================
   * Metodos
   * ==============================================
   */

  private ApiKeyGenerationParams( final Builder builder )
  {
    // The fields are copied once, so changing the builder afterwards does not alter objects that
    // were already built.
    this.ownerId = builder.ownerId;
    this.purpose = builder.purpose;
    this.ttl = builder.ttl;
    this.length = builder.length;
  }


  /* Getters */
  public String getOwnerId()
  {
    return ownerId;
  }


  public PurposeTemporaryApiKeyEnum getPurpose()
  {
    return purpose;
  }


  public Duration getTtl()
  {
    return ttl;
  }


  public int getLength()
  {
    return length;
  }


  public static Builder builder()
  {
    return new Builder();
  }


  /**
   * <p>
   * <b>Clase:</b> Builder
   * </p>
   * <p>
   * <b>Descripción:</b> Constructor.
   * </p>
   */
  public static class Builder
  {
    /*
     * ==============================================
     * Atributos de la clase
     * ==============================================
     */
    // Id del usuario propietario de esta clave.
    private String ownerId = null;
    // Motivo temporal de uso para la clave.
    private PurposeTemporaryApiKeyEnum purpose = PurposeTemporaryApiKeyEnum.GENERAL_USE;
    // Duración (modelizada) de la vida útil de la clave.
    private Duration ttl = DEFAULT_TTL;
    // Longitud que tendrá la clave generada.
    private int length = ApiKeyGenerator.DEFAULT_LENGTH;
    
    /*
     * ==============================================
     * Metodos
     * ==============================================
     */
    
    /**
     * 
     * Establecer un identificador para el propietario de la clave.
     * 
     * @return builder
     */
    public Builder ownerId( String ownerId )
    {
      // There is no check here; a key built without calling this keeps a null owner.
      this.ownerId = ownerId;
      return this;
    }


    /**
     * 
     * Establecer un motivo de uso para la clave.
     * 
     * @return builder
     */
    public Builder purpose( PurposeTemporaryApiKeyEnum purpose )
    {
      // A null purpose is ignored and the previous value, GENERAL_USE by default, is kept.
      if ( purpose != null )
      {
        this.purpose = purpose;
      }
      return this;
    }


    /**
     * 
     * Establecer la duración de vida de la Api Key.
     * 
     * @return builder
     */
    public Builder ttl( Duration ttl )
    {
      // A null ttl is ignored and the previous value, five minutes by default, is kept.
      if ( ttl != null )
      {
        this.ttl = ttl;
      }
      return this;
    }


    /**
     * 
     * Establecer la longitud de la clave a generar.
     * 
     * @return builder
     */
    public Builder length( Integer length )
    {
      // The null test must come first, because unboxing a null Integer throws. Zero or negative
      // values are ignored and 32 is kept. There is no upper limit here; values above
      // ApiKeyGenerator.MAX_LENGTH are only rejected when a generator is built with them.
      if ( length != null && length > 0 )
      {
        this.length = length;
      }
      return this;
    }


    /**
     * 
     * Constructor del objeto <b>ApiKeyGenerationParams</b> que contiene los datos necesarios para la generación de una clave temporal de acceso a API; ya sean
     * independientes o delegadas.
     * 
     * @return ApiKeyGenerationParams
     */
    public ApiKeyGenerationParams build()
    {
      return new ApiKeyGenerationParams( this );
    }
  }

}
