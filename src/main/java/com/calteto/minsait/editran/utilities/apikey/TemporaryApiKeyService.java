package com.calteto.minsait.editran.utilities.apikey;

import com.calteto.minsait.editran.model.jpa.TemporaryApiKeyModel;
import com.calteto.minsait.editran.utilities.model.repositories.TemporaryApiKeyRepository;

import java.time.LocalDateTime;
import java.util.Optional;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * <b>Clase:</b> TemporaryApiKeyService
 * </p>
 * <p>
 * <b>Descripción:</b> Definición del servicio externo para generación y gestión de claves temporales.
 * </p>
 */
@Service
public class TemporaryApiKeyService implements ITemporaryApiKeyService
{
  /*
   * ==============================================
   * Atributos de la clase
   * ==============================================
   */

  // Gestor de la persistencia.
  private final TemporaryApiKeyRepository repository;

  /*
   * ==============================================
   * Metodos
   * ==============================================
   */

  /**
   * 
   * Constructor instanciado por spring.
   * 
   * @param repository gestor de la persistencia
   */
  public TemporaryApiKeyService( TemporaryApiKeyRepository repository )
  {
    this.repository = repository;
  }


  /**
   * 
   * Generación de la clave temporal.
   * 
   * @param params, conjunto de parámetros relativos a la clave:
   * <ul>
   * <li>ownerId - identificador del creador.</li>
   * <li>purpose - entidad del uso.</li>
   * <li>ttl - tiempo de vida.</li>
   * <li>longitud de la clave.</li>
   * </ul>
   * @return la clave generada.
   */
  @Override
  @Transactional
  public String createKey( ApiKeyGenerationParams params )
  {
    // Only the length is taken from params. The generator keeps its default classes, upper-case,
    // lower-case and digits without symbols, and a length above 128 throws here.
    String rawKey = ApiKeyGenerator.builder()
                                   .length( params.getLength() )
                                   .build()
                                   .generate();
    // Only the hash is stored. The raw key is returned once from this method and cannot be read
    // back from the repository later.
    String hashedKey = ApiKeyHasher.builder().build().hash( rawKey );

    TemporaryApiKeyModel apiKey = new TemporaryApiKeyModel();
    apiKey.setKeyValue( hashedKey );
    apiKey.setOwnerId( params.getOwnerId() );
    apiKey.setPurpose( params.getPurpose() );
    apiKey.setCreatedAt( LocalDateTime.now() );
    // now() is called twice, so expiresAt can differ from createdAt + ttl by a few milliseconds.
    // With the default ttl a key created at 10:00 expires at about 10:05.
    apiKey.setExpiresAt( LocalDateTime.now().plus( params.getTtl() ) );

    this.repository.save( apiKey );
    return rawKey;
  }


  /**
   * 
   * Validación de la clave; sin eliminación tras su acceso.
   * 
   * @param keyValue clave a validar.
   * 
   * @return true, si su validación es correcta; en otro caso, false.
   */
  @Override
  public boolean validateKey( String keyValue )
  {
    return validateKey( keyValue, false );
  }


  /**
   * 
   * Validación de la clave; con la opción de eliminarla tras su uso.
   * 
   * @param keyValue clave a validar
   * @param deleteAfterUse flag para la eliminación tras el uso.
   * 
   * @return true, si su validación es correcta; en otro caso, false.
   */
  @Override
  @Transactional
  public boolean validateKey( String keyValue, boolean deleteAfterUse )
  {
    return getValidApiKey( keyValue, deleteAfterUse ).isPresent();
  }


  /**
   * 
   * Validación y obtención del propietario de la clave; sin eliminación tras su acceso.
   * 
   * @param keyValue clave a validar.
   * 
   * @return propietario de la clave en caso de validación correcta; en otro caso, null.
   */
  @Override
  public String validateKeyAndGetOwner( String keyValue )
  {
    return validateKeyAndGetOwner( keyValue, false );
  }


  /**
   * 
   * Validación y obtención del propietario de la clave; con la opción de eliminarla tras su uso.
   * 
   * @param keyValue clave a validar
   * @param deleteAfterUse flag para la eliminación tras el uso.
   * 
   * @return propietario de la clave en caso de validación correcta; en otro caso, null.
   */
  @Override
  @Transactional
  public String validateKeyAndGetOwner( String keyValue, boolean deleteAfterUse )
  {
    // Also returns null for a valid key that was created without an owner, so null alone does not
    // prove the key was rejected.
    return getValidApiKey( keyValue, deleteAfterUse )
        .map( TemporaryApiKeyModel::getOwnerId )
        .orElse( null );
  }


  /**
   * 
   * Validación de la clave.
   * 
   * @param rawKey clave a validar en texto plano.
   * @param deleteAfterUse flag para la eliminación tras el uso.
   * 
   * @return clave temporal válida; en otro caso, un Optional vacío.
   */
  private Optional<TemporaryApiKeyModel> getValidApiKey( String rawKey, boolean deleteAfterUse )
  {
    // Tratamiento de la clave a validar para su confrontación en base de datos.
    String hashedKey = ApiKeyHasher.builder().build().hash( rawKey );
    // Búsqueda en BBDD de la clave, una vez tratada como clave interna.
    Optional<TemporaryApiKeyModel> apiKeyOpt = this.repository.findByKeyValue( hashedKey );

    // Si no existe o ha caducado, se devuelve vacío.
    if ( apiKeyOpt.isEmpty() || isExpired( apiKeyOpt.get() ) )
    {
      // Expired keys are not deleted here, even when deleteAfterUse is true; they stay in the
      // repository.
      return Optional.empty();
    }

    // Hay clave; y se comprueba si la hay que borrarla; si no, se devuelve.
    if ( deleteAfterUse )
    {
      // The delete runs inside the caller's transaction, and the returned Optional still holds the
      // deleted entity.
      this.repository.delete( apiKeyOpt.get() );
    }

    return apiKeyOpt;
  }


  /**
   * 
   * Método para comprobar si una clave ha superado su lapso de uso activo.
   * 
   * @param apiKeyModelo modelo persistente de la clave.
   * 
   * @return true, si la clave ha caducado; en otro caso, false.
   */
  private boolean isExpired( TemporaryApiKeyModel apiKeyModelo )
  {
    // isAfter is strict, so a key is still valid at exactly its expiresAt instant.
    return LocalDateTime.now().isAfter( apiKeyModelo.getExpiresAt() );
  }

}
