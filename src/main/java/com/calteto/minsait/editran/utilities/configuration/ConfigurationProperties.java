/*
 * Loads application-utilities.properties from the classpath into the environment and enables
 * binding of SendGridProperties, so EmailServerService can inject it.
 */
package com.calteto.minsait.editran.utilities.configuration;

import com.calteto.minsait.editran.utilities.emailserver.SendGridProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource(value = {"classpath:application-utilities.properties"})
@EnableConfigurationProperties({SendGridProperties.class})
public class ConfigurationProperties {
}
