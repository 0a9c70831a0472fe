/*
 * Sustituto (stubs/) de com.openlandsw.rss.gateway.QueryCertificatesResult:
 * El resultado de la consulta de certificados, en el cliente de la pasarela de firma remota (no lo sirve ningún
 * repositorio). Solo los miembros que usan el código y sus pruebas.
 */
package com.openlandsw.rss.gateway;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class QueryCertificatesResult {

    private final List<CertificateInfo> certificates;
}
