/*
 * Sustituto (stubs/) de com.openlandsw.rss.gateway.CertificateInfo:
 * Un certificado de la consulta, en el cliente de la pasarela de firma remota (no lo sirve ningún
 * repositorio). Solo los miembros que usan el código y sus pruebas.
 */
package com.openlandsw.rss.gateway;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class CertificateInfo {

    /** Certificado X.509 codificado (DER). */
    private final byte[] certificate;
}
