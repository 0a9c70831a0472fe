package com.calteto.minsait.editran.model.jpa.types;

/**
 * Motivo de uso de una clave temporal de acceso a API (TemporaryApiKeyModel).
 */
public enum PurposeTemporaryApiKeyEnum {
    GENERAL_USE
}
