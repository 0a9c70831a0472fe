package com.calteto.minsait.editran.model.jpa;

import com.calteto.minsait.editran.model.jpa.types.SslProtocolEnum;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Remote signature (certificate provider) gateway settings, read by SafeCertGateWayService.
 */
@Entity
@Table(name = "certificate_provider")
@Getter
@Setter
@NoArgsConstructor
public class CertificateProviderModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Gateway URL, stored encrypted with CipherService.
     */
    private String urlGateway;

    /**
     * Path of the authentication certificate store, stored as is.
     */
    private String authCertificatePath;

    /**
     * Password of that store, stored encrypted with CipherService.
     */
    private String authCertificatePassword;

    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    private SslProtocolEnum sslProtocol;

    private boolean loadBcProvider;

    /**
     * Socket timeout handed to the gateway client.
     */
    private int socketTimeout;
}
