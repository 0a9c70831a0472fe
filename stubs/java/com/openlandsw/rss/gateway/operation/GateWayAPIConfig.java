/*
 * Sustituto (stubs/) de com.openlandsw.rss.gateway.operation.GateWayAPIConfig, la configuración del cliente
 * de la pasarela de firma remota (no la sirve ningún repositorio). Lee las propiedades que le da
 * SafeCertGateWayService: URL_GATEWAY, AUTH_STORE, AUTH_STORE_PASS, SSL_PROTOCOL, SOCKET_TIMEOUT y
 * LOAD_BC_PROVIDER. No hay pasarela a la que conectar: el almacén AUTH_STORE hace de pasarela y sus entradas
 * con clave privada son los certificados de los usuarios (los de un usuario son los que tienen su nombre como
 * CN del sujeto). LOAD_BC_PROVIDER no cambia nada aquí.
 */
package com.openlandsw.rss.gateway.operation;

import com.openlandsw.rss.gateway.exception.SafeCertGateWayException;

import java.io.File;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GateWayAPIConfig {

    private Properties config = new Properties();

    public void setConfig(Properties config) {
        this.config = config;
    }

    /**
     * Comprueba la configuración como lo haría el cliente antes de conectar (URL válida, almacén que se abre
     * con su contraseña, contexto TLS del protocolo pedido con las claves del almacén, tiempo de espera
     * numérico) y devuelve las entradas con clave privada del almacén.
     */
    public List<KeyStore.PrivateKeyEntry> entradasAlmacen() throws SafeCertGateWayException {
        try {
            URI.create(propiedad("URL_GATEWAY")).toURL();
            Integer.parseInt(propiedad("SOCKET_TIMEOUT"));
            KeyStore.PasswordProtection clave = new KeyStore.PasswordProtection(propiedad("AUTH_STORE_PASS").toCharArray());
            KeyStore almacen = KeyStore.getInstance(new File(propiedad("AUTH_STORE")), clave.getPassword());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(almacen, clave.getPassword());
            SSLContext.getInstance(propiedad("SSL_PROTOCOL")).init(kmf.getKeyManagers(), null, null);
            List<KeyStore.PrivateKeyEntry> entradas = new ArrayList<>();
            for (String alias : Collections.list(almacen.aliases())) {
                if (almacen.isKeyEntry(alias)) {
                    entradas.add((KeyStore.PrivateKeyEntry) almacen.getEntry(alias, clave));
                }
            }
            return entradas;
        } catch (Exception e) {
            throw new SafeCertGateWayException(SafeCertGateWayException.ERROR_GENERICO, "Configuración de la pasarela no válida: " + e, e);
        }
    }

    private String propiedad(String nombre) {
        String valor = config.getProperty(nombre);
        if (valor == null) {
            throw new IllegalArgumentException("falta la propiedad " + nombre);
        }
        return valor;
    }
}
