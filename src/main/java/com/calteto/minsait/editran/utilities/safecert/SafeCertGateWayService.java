/*
 * Wraps a remote signing gateway client so the application can list a user's certificates and
 * start, finish and read signing transactions. Each public method first turns the given provider
 * record into gateway properties and applies them to the shared static client and config, then
 * makes a single gateway call. Exceptions thrown by the gateway are rewrapped as the local
 * SafeCertGateWayException, keeping the gateway's error code. Any other exception inside the try
 * block is wrapped without a code. User names are upper-cased before they are sent.
 */
package com.calteto.minsait.editran.utilities.safecert;

import com.calteto.minsait.editran.model.jpa.CertificateProviderModel;
import com.calteto.minsait.editran.utilities.tools.cipher.CipherService;
import com.openlandsw.rss.gateway.CertificateInfo;
import com.openlandsw.rss.gateway.DataToSign;
import com.openlandsw.rss.gateway.DataTransactionResult;
import com.openlandsw.rss.gateway.DocumentsToSign;
import com.openlandsw.rss.gateway.EndTransactionResult;
import com.openlandsw.rss.gateway.GateWayAPI;
import com.openlandsw.rss.gateway.QueryCertificatesResult;
import com.openlandsw.rss.gateway.StartTransactionResult;
import com.openlandsw.rss.gateway.operation.GateWayAPIConfig;

import java.io.ByteArrayInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
public class SafeCertGateWayService implements ISafeCertGateWayService {

    /**
     * Shared by every instance and call. Each public method reapplies the given provider's
     * settings before using it and is synchronized, so on the service bean no other call changes
     * them before its gateway call returns.
     */
    public static GateWayAPI gatewayAPI = new GateWayAPI();
    public static GateWayAPIConfig gatewayAPIConfig = new GateWayAPIConfig();
    /**
     * Sent as the version argument of the filtered certificate query.
     */
    public static final String VERSION = "2";

    @Override
    public synchronized List<X509Certificate> getCertificatesByUser(String user, CertificateProviderModel certificateProviderModel) {
        List<X509Certificate> listCertificates = new ArrayList<>();
        this.configureGateWay(certificateProviderModel);
        try {
            // A null user fails here with a NullPointerException, which the generic catch below
            // wraps without an error code.
            QueryCertificatesResult queryCertificatesResult = gatewayAPI.queryCertificatesFiltered(user.toUpperCase(), 3, VERSION);
            // An empty result gives an empty list.
            for (CertificateInfo certificateInfo : queryCertificatesResult.getCertificates()) {
                // A factory is fetched for each entry and each entry's bytes are parsed as one
                // X.509 certificate. One unparsable entry aborts the whole call, so no partial
                // list is returned.
                CertificateFactory factory = CertificateFactory.getInstance("X509");
                X509Certificate certificate = (X509Certificate)factory.generateCertificate(new ByteArrayInputStream(certificateInfo.getCertificate()));
                listCertificates.add(certificate);
            }
            return listCertificates;
        } catch (com.openlandsw.rss.gateway.exception.SafeCertGateWayException e) {
            throw new SafeCertGateWayException(e.getMessage(), e.getCode(), e);
        } catch (Exception e) {
            throw new SafeCertGateWayException(e.getMessage(), e);
        }
    }

    @Override
    public synchronized StartTransactionResult startSignTransaction(String user, DataToSignDTO dataToSignDTO, CertificateProviderModel certificateProviderModel) {
        // Configuration and the document copy below run outside the try. A null document list or a
        // configuration failure escapes unwrapped.
        this.configureGateWay(certificateProviderModel);
        List<DocumentsToSign> listDocumentsToSign = new ArrayList<>();
        // Documents are copied field by field into gateway objects in the DTO list's order.
        dataToSignDTO.getDocuments().forEach(documentsToSignDTO -> {
            DocumentsToSign documentsToSign = new DocumentsToSign();
            documentsToSign.setTitleDocument(documentsToSignDTO.getTitleDocument());
            documentsToSign.setNameDocument(documentsToSignDTO.getNameDocument());
            documentsToSign.setEncodeB64(documentsToSignDTO.isEncodeB64());
            documentsToSign.setIdData(documentsToSignDTO.getIdData());
            documentsToSign.setData(documentsToSignDTO.getData());
            listDocumentsToSign.add(documentsToSign);
        });
        DataToSign dataToSign = new DataToSign();
        dataToSign.setLanguage(dataToSignDTO.getLanguage());
        dataToSign.setDescription(dataToSignDTO.getDescription());
        dataToSign.setCertificate(dataToSignDTO.getCertificate());
        dataToSign.setForcePIN(dataToSignDTO.isForcePIN());
        dataToSign.setForceSFDA(dataToSignDTO.isForceSFDA());
        dataToSign.setDigestAlgorithm(dataToSignDTO.getDigestAlgorithm());
        dataToSign.setRedirectOK(dataToSignDTO.getRedirectOK());
        dataToSign.setRedirectError(dataToSignDTO.getRedirectError());
        dataToSign.setDocuments(listDocumentsToSign);
        try {
            // The user is upper-cased here too, matching the certificate query.
            return gatewayAPI.startTransaction(user.toUpperCase(), dataToSign, null);
        } catch (com.openlandsw.rss.gateway.exception.SafeCertGateWayException e) {
            throw new SafeCertGateWayException(e.getMessage(), e.getCode(), e);
        } catch (Exception e) {
            throw new SafeCertGateWayException(e.getMessage(), e);
        }
    }

    @Override
    public synchronized EndTransactionResult endSignTransaction(String transactionId, CertificateProviderModel certificateProviderModel) {
        this.configureGateWay(certificateProviderModel);
        try {
            // Only the transaction id is needed, so the provider matters only for the connection
            // settings applied above.
            return gatewayAPI.endTransaction(transactionId);
        } catch (com.openlandsw.rss.gateway.exception.SafeCertGateWayException e) {
            throw new SafeCertGateWayException(e.getMessage(), e.getCode(), e);
        } catch (Exception e) {
            throw new SafeCertGateWayException(e.getMessage(), e);
        }
    }

    @Override
    public synchronized DataTransactionResult getSignTransactionById(String transactionId, CertificateProviderModel certificateProviderModel) {
        this.configureGateWay(certificateProviderModel);
        try {
            // Reads a transaction's data by id without ending it.
            return gatewayAPI.dataTransaction(transactionId);
        } catch (com.openlandsw.rss.gateway.exception.SafeCertGateWayException e) {
            throw new SafeCertGateWayException(e.getMessage(), e.getCode(), e);
        } catch (Exception e) {
            throw new SafeCertGateWayException(e.getMessage(), e);
        }
    }

    /**
     * Must run before every gateway call, and inside the same synchronized call, because both
     * gateway objects are static and may still hold another provider's settings. Failures here
     * happen outside the callers' try blocks.
     */
    private void configureGateWay(CertificateProviderModel certificateProviderModel) {
        Properties properties = this.loadProperties(certificateProviderModel);
        gatewayAPI.setConfig(properties);
        gatewayAPIConfig.setConfig(properties);
    }

    private Properties loadProperties(CertificateProviderModel certificateProviderModel) {
        Properties properties = new Properties();
        try {
            // The gateway URL and the keystore password are stored encrypted and decrypted on
            // every call. The keystore path is used as stored.
            properties.setProperty("URL_GATEWAY", CipherService.getInstance().decrypt(certificateProviderModel.getUrlGateway()));
            properties.setProperty("AUTH_STORE", certificateProviderModel.getAuthCertificatePath());
            properties.setProperty("AUTH_STORE_PASS", CipherService.getInstance().decrypt(certificateProviderModel.getAuthCertificatePassword()));
            // Spaces are stripped from the protocol label, so "TLS v1.2" becomes "TLSv1.2".
            properties.setProperty("SSL_PROTOCOL", certificateProviderModel.getSslProtocol().getValue().replace(" ", ""));
            // Flags and numbers are stored as text, e.g. true becomes "true" and 30000 becomes
            // "30000".
            properties.setProperty("LOAD_BC_PROVIDER", String.valueOf(certificateProviderModel.isLoadBcProvider()));
            properties.setProperty("SOCKET_TIMEOUT", String.valueOf(certificateProviderModel.getSocketTimeout()));
            return properties;
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | ShortBufferException | IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            log.error("Error exporting certificate: {}", e.getMessage());
            throw new RuntimeException(e);
        }
    }
}
