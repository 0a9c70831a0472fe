/*
 * Sustituto (stubs/) de com.openlandsw.rss.gateway.DataTransactionResult:
 * Los datos de una transacción de firma, en el cliente de la pasarela de firma remota (no lo sirve ningún
 * repositorio). Solo los miembros que usan el código y sus pruebas.
 */
package com.openlandsw.rss.gateway;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class DataTransactionResult {

    private final String idTransaction;
    private final String user;
    private final String description;
    /** true cuando la transacción ya se cerró con endTransaction. */
    private final boolean signed;
}
