/*
 * Guards controller handlers annotated with @RequireTemporaryApiKey before they run. preHandle
 * takes the annotation from the method and falls back to the controller class. It then looks for
 * the key in the header, query parameter and path variable, in that order, and stops at the first
 * non-empty value among the enabled locations. The key is checked through ITemporaryApiKeyService,
 * and the owner id it returns is stored as the "apiKeyOwnerId" request attribute that
 * ApiKeyOwnerIdResolver reads.
 */
package com.calteto.minsait.editran.utilities.apikey.annotations.configuration;

import com.calteto.minsait.editran.utilities.apikey.ITemporaryApiKeyService;
import com.calteto.minsait.editran.utilities.apikey.annotations.RequireTemporaryApiKey;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.HandlerMapping;

@Component
public class TemporaryApiKeyInterceptor implements HandlerInterceptor {

    private final ITemporaryApiKeyService apiKeyService;

    public TemporaryApiKeyInterceptor(ITemporaryApiKeyService apiKeyService) {
        this.apiKeyService = apiKeyService;
    }

    @Override
    public boolean preHandle(HttpServletRequest request,
                             HttpServletResponse response,
                             Object handler) throws IOException {

        // Handlers that are not controller methods pass unchecked, since there is no annotation to
        // inspect.
        if (!(handler instanceof HandlerMethod handlerMethod)) return true;

        // Check method-level annotation first
        RequireTemporaryApiKey annotation = handlerMethod.getMethodAnnotation(RequireTemporaryApiKey.class);
        
        // If method doesn't have it, check the class
        if (annotation == null) {
            // A method annotation wins over the class one; a class annotation covers every handler
            // method that lacks its own.
            annotation = handlerMethod.getBeanType().getAnnotation(RequireTemporaryApiKey.class);
        }

        // No annotation found → no validation needed
        if (annotation == null) {
            return true;
        }

        // REQUEST PARAMETER LOCATION
        String rawKey = null;

        // headers
        if (contains(annotation.location(), RequireTemporaryApiKey.Location.HEADER)) {
            // The search order is fixed by these three blocks, not by the order of the values in
            // the location array.
            rawKey = request.getHeader(annotation.headerName());
        }

        // query params
        if ((rawKey == null || rawKey.isEmpty()) && contains(annotation.location(), RequireTemporaryApiKey.Location.QUERY)) {
            rawKey = request.getParameter(annotation.paramName());
        }

        // path variables
        if ((rawKey == null || rawKey.isEmpty()) && contains(annotation.location(), RequireTemporaryApiKey.Location.PATH)) {
            Map<String, String> uriTemplateVars = (Map<String, String>) request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
            if (uriTemplateVars != null) {
                rawKey = uriTemplateVars.get(annotation.pathParamName());
            }
        }

        // An empty value counts as missing, so an empty header still lets the query parameter be
        // tried; if every enabled source is empty, the request ends with 401.
        if (rawKey == null || rawKey.isEmpty()) {
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "API-Key no encontrada");
            return false;
        }

        // Validate key and return owner id
        boolean ok = apiKeyService.validateKey(rawKey);
        String ownerId = apiKeyService.validateKeyAndGetOwner(rawKey, annotation.deleteAfterValidation());

        if (!ok) {
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "API-Key inválida o expirada");
        }

        request.setAttribute("apiKeyOwnerId", ownerId);

        // False stops the handler from running, and sendError has already written the 401
        // response.
        return ok;
    }

    /**
     * An empty location array makes every check false, so such an annotation always yields 401.
     */
    private boolean contains(RequireTemporaryApiKey.Location[] locations, RequireTemporaryApiKey.Location location) {
        return Arrays.stream(locations).anyMatch(l -> l == location);
    }
}
