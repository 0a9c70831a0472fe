/*
 * Sustituto (stubs/) de com.openlandsw.rss.gateway.EndTransactionResult:
 * El resultado de cerrar una transacción de firma, en el cliente de la pasarela de firma remota (no lo sirve ningún
 * repositorio). Solo los miembros que usan el código y sus pruebas.
 */
package com.openlandsw.rss.gateway;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class EndTransactionResult {

    private final String idTransaction;
    /** Firma de cada documento, por su idData, en el orden de la petición. */
    private final Map<String, byte[]> signatures;
}
