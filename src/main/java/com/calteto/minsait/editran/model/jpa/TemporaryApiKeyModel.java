/*
 * JPA entity for a temporary API key: an id the persistence provider generates as a UUID, the hash
 * of the key, its owner and purpose, and its creation and expiry times. Because only the hash is
 * kept, a lookup by key must hash the presented value first.
 */
package com.calteto.minsait.editran.model.jpa;

import com.calteto.minsait.editran.model.jpa.types.PurposeTemporaryApiKeyEnum;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Clave temporal de acceso a API. keyValue guarda solo el resumen (hash) de la clave, nunca la
 * clave en claro.
 */
@Entity
@Table(name = "temporary_api_key")
@Getter
@Setter
@NoArgsConstructor
public class TemporaryApiKeyModel {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private UUID id;

    /**
     * Unique and not null, so a lookup by hash finds at most one row, and saving a second row with
     * the same hash fails at the database.
     */
    @Column(nullable = false, unique = true)
    private String keyValue;

    private String ownerId;

    @Enumerated(EnumType.STRING)
    private PurposeTemporaryApiKeyEnum purpose;

    private LocalDateTime createdAt;

    /**
     * The expiry time is required, while createdAt, ownerId and purpose may be left null.
     */
    @Column(nullable = false)
    private LocalDateTime expiresAt;
}
