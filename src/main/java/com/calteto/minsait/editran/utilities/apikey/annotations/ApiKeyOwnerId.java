package com.calteto.minsait.editran.utilities.apikey.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Injects the owner identifier associated with the validated temporary API key
 * into a {@code String} controller parameter.
 * <p>Usage Example:
 * <pre>{@code
 * @GetMapping("/")
 * public ResponseEntity<String> get(@ApiKeyOwnerId String ownerId) {
 *     // Your code here
 * }
 * }</pre>
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiKeyOwnerId {
}
