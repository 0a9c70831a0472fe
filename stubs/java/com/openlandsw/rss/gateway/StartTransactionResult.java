/*
 * Sustituto (stubs/) de com.openlandsw.rss.gateway.StartTransactionResult:
 * El resultado de abrir una transacción de firma, en el cliente de la pasarela de firma remota (no lo sirve ningún
 * repositorio). Solo los miembros que usan el código y sus pruebas.
 */
package com.openlandsw.rss.gateway;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class StartTransactionResult {

    private final String idTransaction;
}
