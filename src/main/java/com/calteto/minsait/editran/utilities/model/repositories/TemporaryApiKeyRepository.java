/*
 * Spring Data repository for temporary API keys stored under UUID ids.
 */
package com.calteto.minsait.editran.utilities.model.repositories;

import com.calteto.minsait.editran.model.jpa.TemporaryApiKeyModel;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TemporaryApiKeyRepository extends JpaRepository<TemporaryApiKeyModel, UUID> {

    /**
     * Looks a key up by its stored value and returns an empty Optional when none matches.
     */
    public Optional<TemporaryApiKeyModel> findByKeyValue(String keyValue);

}
