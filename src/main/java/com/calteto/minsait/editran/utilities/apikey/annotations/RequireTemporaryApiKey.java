package com.calteto.minsait.editran.utilities.apikey.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Validates a temporary API key in one or more of the following sources:
 * <ul>
 *   <li>HTTP Headers</li>
 *   <li>Request Parameters</li>
 *   <li>Path variables</li>
 * </ul>
 * <p>Usage Examples:
 * <pre>{@code
 * // 1. Key in header (default)
 * // Request: GET /api/datos
 * // Header: X-API-KEY: 12345
 * @RequireTemporaryApiKey
 * @GetMapping("/api/datos")
 * public ResponseEntity<Object> obtenerDatos() { ... }
 *
 * // 2. Custom key in header
 * @RequireTemporaryApiKey(
 *     headerName = "APP-KEY"
 * )
 * @PostMapping("/api/datos")
 * public ResponseEntity<Object> obtenerDatos() {...}
 *
 * // 3. Key in request parameter
 * // Request: GET /api/download?key=abc123
 * @RequireTemporaryApiKey(
 *     location = { Location.QUERY },
 *     paramName = "key"
 * )
 * @DeleteMapping("/api/datos")
 * public ResponseEntity<Object> obtenerDatos() {...}
 *
 * // 4. Key in path
 * // Request: GET /api/files/{tenantId}/view
 * @RequireTemporaryApiKey(
 *     location = { Location.PATH },
 *     pathParamName = "tenantId"
 * )
 * @GetMapping("/api/files/{tenantId}/view")
 * public ResponseEntity<Void> obtenerDatos() {...}
 * }</pre>
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RequireTemporaryApiKey {

    /**
     * Defines where the API key can be located.
     * Could be in header, request parameter or path variable
     */
    Location [] location() default { Location.HEADER, Location.QUERY, Location.PATH };

    /**
     * Header name to look for the API Key
     */
    String headerName() default "X-API-KEY";

    /**
     * Request Parameter name to look for the API Key
     */
    String paramName() default "apiKey";

    /**
     *  Path variable name to look for the API Key
     */
    String pathParamName() default "apiKey";

    /**
     * Represents the request sources where the temporary API key can exist.
     */
    enum Location { HEADER, QUERY, PATH }

    /**
     * Whether to delete the API key after validation.
     */
    boolean deleteAfterValidation() default true;
}
