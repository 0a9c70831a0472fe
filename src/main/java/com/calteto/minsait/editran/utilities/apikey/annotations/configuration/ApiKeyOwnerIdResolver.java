/*
 * Supplies a String controller parameter marked @ApiKeyOwnerId from the "apiKeyOwnerId" request
 * attribute. TemporaryApiKeyInterceptor stores that attribute in preHandle, so the value depends
 * on the interceptor having run for the same request. On handlers without the key check, the
 * attribute is absent and the parameter gets null.
 */
package com.calteto.minsait.editran.utilities.apikey.annotations.configuration;

import com.calteto.minsait.editran.utilities.apikey.annotations.ApiKeyOwnerId;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.lang.Nullable;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class ApiKeyOwnerIdResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // Both checks must pass, so an @ApiKeyOwnerId parameter of any other type is not resolved
        // here.
        return parameter.hasParameterAnnotation(ApiKeyOwnerId.class) && parameter.getParameterType().equals(String.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter,
                                  @Nullable ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest,
                                  @Nullable WebDataBinderFactory binderFactory) {
        HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
        return request.getAttribute("apiKeyOwnerId");
    }
}
