/*
 * Starts the AnfitrionEjemplo application on a random port and tests temporary API keys both over
 * HTTP and directly through ITemporaryApiKeyService and TemporaryApiKeyRepository. POST
 * /claves/{owner} returns a new key in the response body. GET /protegido accepts the key in the
 * X-API-KEY header, the apiKey query parameter or a trailing path segment, and on success returns
 * the owner. Every rejection is a 401 whose JSON body carries one of the two messages below. All
 * tests share one application context and its stored keys, and each test creates keys under its
 * own owner names.
 */
package com.calteto.minsait.editran.utilities.apikey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calteto.minsait.editran.ejemplo.AnfitrionEjemplo;
import com.calteto.minsait.editran.model.jpa.TemporaryApiKeyModel;
import com.calteto.minsait.editran.utilities.model.repositories.TemporaryApiKeyRepository;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * Claves temporales por HTTP a traves del anfitrion de ejemplo (POST /claves/{propietario},
 * GET /protegido con @RequireTemporaryApiKey).
 */
@SpringBootTest(classes = AnfitrionEjemplo.class, webEnvironment = WebEnvironment.RANDOM_PORT)
class TemporaryApiKeyAnfitrionTest {

    /**
     * The two 401 messages: one for a missing or blank key, one for an unknown, already used or
     * expired key.
     */
    private static final String NO_ENCONTRADA = "API-Key no encontrada";
    private static final String INVALIDA = "API-Key inválida o expirada";

    private final HttpClient cliente = HttpClient.newHttpClient();

    @LocalServerPort
    private int puerto;

    @Autowired
    private ITemporaryApiKeyService servicio;

    @Autowired
    private TemporaryApiKeyRepository repositorio;

    /**
     * Sends a request with no body to the local server. A null cabecera leaves out the X-API-KEY
     * header, while an empty string sends the header with no value.
     */
    private HttpResponse<String> pide(String metodo, String ruta, String cabecera) throws Exception {
        HttpRequest.Builder peticion = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + puerto + ruta))
                .method(metodo, HttpRequest.BodyPublishers.noBody());
        if (cabecera != null) {
            peticion.header("X-API-KEY", cabecera);
        }
        return cliente.send(peticion.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static void assert401(HttpResponse<String> respuesta, String mensaje) {
        assertEquals(401, respuesta.statusCode());
        // Looks for the message as a literal JSON fragment and prints the body if the check fails.
        assertTrue(respuesta.body().contains("\"message\":\"" + mensaje + "\""), respuesta.body());
    }

    @Test
    void claveCreadaAbreUnaVezPorCabeceraParametroORuta() throws Exception {
        // Index 0 sends the key in the header, 1 in the query parameter and 2 in the path. For 1
        // and 2 the key is appended, for example "/protegido?apiKey=" + key.
        String[] rutas = {"/protegido", "/protegido?apiKey=", "/protegido/"};
        for (int i = 0; i < rutas.length; i++) {
            // Each route gets a fresh owner (dueno0, dueno1, dueno2) because the first use
            // consumes the key.
            HttpResponse<String> alta = pide("POST", "/claves/dueno" + i, null);
            assertEquals(200, alta.statusCode());
            String clave = alta.body();
            // Keys created without a length are 32 characters long.
            assertEquals(32, clave.length());
            String ruta = i == 0 ? rutas[0] : rutas[i] + clave;
            String cabecera = i == 0 ? clave : null;

            HttpResponse<String> uso = pide("GET", ruta, cabecera);
            assertEquals(200, uso.statusCode());
            assertEquals("dueno" + i, uso.body());
            // borrada tras validarse: el segundo uso se rechaza
            assert401(pide("GET", ruta, cabecera), INVALIDA);
        }
    }

    @Test
    void sinClaveClaveErroneaOCaducadaResponden401() throws Exception {
        assert401(pide("GET", "/protegido", null), NO_ENCONTRADA);
        // An empty header counts as a missing key, not an invalid one.
        assert401(pide("GET", "/protegido", ""), NO_ENCONTRADA);
        assert401(pide("GET", "/protegido", "inexistente"), INVALIDA);
        // Unknown values are rejected the same way in the header and in the query parameter.
        assert401(pide("GET", "/protegido?apiKey=inexistente", null), INVALIDA);

        // A negative TTL creates a key that is already expired when it is stored.
        String caducada = servicio.createKey(ApiKeyGenerationParams.builder().ownerId("viejo").ttl(Duration.ofSeconds(-1)).build());
        assertFalse(servicio.validateKey(caducada));
        // An expired key gives null, not an exception, even when deletion is requested.
        assertNull(servicio.validateKeyAndGetOwner(caducada, true));
        assert401(pide("GET", "/protegido/" + caducada, null), INVALIDA);
    }

    @Test
    void validarSinBorrarDejaLaClaveUsableYSoloSeGuardaElResumen() throws Exception {
        String clave = servicio.createKey(ApiKeyGenerationParams.builder().ownerId("propietario-v").length(40).build());
        assertEquals(40, clave.length());
        assertTrue(servicio.validateKey(clave));
        // Both the one-argument form and false leave the key stored, so it can still be validated
        // on the next line.
        assertTrue(servicio.validateKey(clave, false));
        assertEquals("propietario-v", servicio.validateKeyAndGetOwner(clave));

        // The row is found by owner because the stored keyValue is not the key itself: it does not
        // contain the key, and findByKeyValue with the key finds nothing.
        TemporaryApiKeyModel guardada = repositorio.findAll().stream()
                .filter(k -> "propietario-v".equals(k.getOwnerId())).findFirst().orElseThrow();
        assertFalse(guardada.getKeyValue().contains(clave));
        assertTrue(repositorio.findByKeyValue(clave).isEmpty());
        // The default lifetime is five minutes: expiresAt minus createdAt, with nanoseconds
        // dropped, equals Duration.ofMinutes(5).
        assertEquals(Duration.ofMinutes(5), Duration.between(guardada.getCreatedAt(), guardada.getExpiresAt()).withNanos(0));

        // Passing true removes the key once it has validated, so the following validateKey fails.
        assertEquals("propietario-v", servicio.validateKeyAndGetOwner(clave, true));
        assertFalse(servicio.validateKey(clave));
    }
}
