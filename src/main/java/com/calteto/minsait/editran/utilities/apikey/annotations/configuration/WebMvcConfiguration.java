/*
 * Adds the temporary API key feature to Spring MVC. It registers the injected
 * TemporaryApiKeyInterceptor with no path patterns, so the check runs on every request. It also
 * adds an ApiKeyOwnerIdResolver so controller parameters can receive the owner id that the
 * interceptor stores.
 */
package com.calteto.minsait.editran.utilities.apikey.annotations.configuration;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfiguration implements WebMvcConfigurer {

    private final TemporaryApiKeyInterceptor interceptor;

    public WebMvcConfiguration(TemporaryApiKeyInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(interceptor);
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        resolvers.add(new ApiKeyOwnerIdResolver());
    }
}
