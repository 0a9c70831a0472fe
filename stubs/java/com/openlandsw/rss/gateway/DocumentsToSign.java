/*
 * Sustituto (stubs/) de com.openlandsw.rss.gateway.DocumentsToSign:
 * Un documento de la petición de firma, en el cliente de la pasarela de firma remota (no lo sirve ningún
 * repositorio). Solo los miembros que usan el código y sus pruebas.
 */
package com.openlandsw.rss.gateway;

import lombok.Getter;
import lombok.Setter;

/**
 * Se firman los bytes de data tal como llegan; encodeB64 solo se guarda.
 */
@Getter
@Setter
public class DocumentsToSign {

    private String titleDocument;
    private String nameDocument;
    private boolean encodeB64;
    private String idData;
    private byte[] data;
}
