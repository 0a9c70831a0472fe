/*
 * Sustituto (stubs/) de com.openlandsw.rss.gateway.DataToSign:
 * La petición de firma, en el cliente de la pasarela de firma remota (no lo sirve ningún
 * repositorio). Solo los miembros que usan el código y sus pruebas.
 */
package com.openlandsw.rss.gateway;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * language, forcePIN, forceSFDA y las redirecciones son para la página en que el usuario autoriza la firma:
 * aquí no hay tal página y solo se guardan.
 */
@Getter
@Setter
public class DataToSign {

    private String description;
    private String language;
    /** Certificado (DER) con el que firmar; null = el primero del usuario. */
    private byte[] certificate;
    /** Resumen de la firma ("SHA-256", "SHA-512"...); null = SHA-256. */
    private String digestAlgorithm;
    private boolean forcePIN;
    private boolean forceSFDA;
    private String redirectOK;
    private String redirectError;
    private List<DocumentsToSign> documents;
}
