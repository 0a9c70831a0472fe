package com.calteto.minsait.editran.ejemplo;

import com.calteto.minsait.editran.utilities.apikey.ApiKeyGenerationParams;
import com.calteto.minsait.editran.utilities.apikey.ITemporaryApiKeyService;
import com.calteto.minsait.editran.utilities.apikey.annotations.ApiKeyOwnerId;
import com.calteto.minsait.editran.utilities.apikey.annotations.RequireTemporaryApiKey;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * POST /claves/{propietario} crea una clave temporal (5 minutos) y la devuelve en claro;
 * GET /protegido abre con esa clave (cabecera X-API-KEY, parametro apiKey o /protegido/{apiKey})
 * una sola vez y devuelve el propietario.
 */
@RestController
public class ClavesController {

    private final ITemporaryApiKeyService apiKeyService;

    public ClavesController(ITemporaryApiKeyService apiKeyService) {
        this.apiKeyService = apiKeyService;
    }

    @PostMapping("/claves/{propietario}")
    public String crearClave(@PathVariable String propietario) {
        return apiKeyService.createKey(ApiKeyGenerationParams.builder().ownerId(propietario).build());
    }

    @RequireTemporaryApiKey
    @GetMapping({"/protegido", "/protegido/{apiKey}"})
    public String protegido(@ApiKeyOwnerId String propietario) {
        return propietario;
    }
}
