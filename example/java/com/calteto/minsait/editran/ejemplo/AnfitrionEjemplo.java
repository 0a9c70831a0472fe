package com.calteto.minsait.editran.ejemplo;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.PropertySource;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * Anfitrion de ejemplo de la biblioteca de utilidades: carga todos sus componentes
 * (com.calteto.minsait.editran), las entidades del modelo JPA y los repositorios de la biblioteca,
 * sobre una base H2 en memoria (la que Spring Boot crea al encontrar H2 sin otra configuracion).
 * Escucha solo en 127.0.0.1 (anfitrion-ejemplo.properties).
 */
@SpringBootApplication(scanBasePackages = "com.calteto.minsait.editran")
@EntityScan("com.calteto.minsait.editran.model.jpa")
@EnableJpaRepositories("com.calteto.minsait.editran.utilities.model.repositories")
@PropertySource("classpath:anfitrion-ejemplo.properties")
public class AnfitrionEjemplo {

    public static void main(String[] args) {
        SpringApplication.run(AnfitrionEjemplo.class, args);
    }
}
