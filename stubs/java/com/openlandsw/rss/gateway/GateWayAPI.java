/*
 * Sustituto (stubs/) de com.openlandsw.rss.gateway.GateWayAPI, el cliente de la pasarela de firma remota
 * (no lo sirve ningún repositorio). Solo los miembros que usa SafeCertGateWayService. Hace en este proceso el
 * trabajo de la pasarela con el almacén configurado (ver GateWayAPIConfig): los certificados de un usuario son
 * las entradas con clave privada cuyo sujeto tiene su nombre como CN (sin distinguir mayúsculas); una
 * transacción guarda la petición y al cerrarla se firma cada documento con la clave del certificado elegido.
 * Las transacciones viven en la "pasarela" (estáticas), no en cada cliente. Errores con los códigos de la
 * pasarela: OPQUEFIL00003 usuario sin certificados, WSAPI00001 el resto (p. ej. transacción desconocida).
 */
package com.openlandsw.rss.gateway;

import com.openlandsw.rss.gateway.exception.SafeCertGateWayException;
import com.openlandsw.rss.gateway.operation.GateWayAPIConfig;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class GateWayAPI {

    private static final Map<String, Transaccion> TRANSACCIONES = new ConcurrentHashMap<>();

    private final GateWayAPIConfig config = new GateWayAPIConfig();

    private record Transaccion(String usuario, DataToSign datos, KeyStore.PrivateKeyEntry firmante, boolean firmada) {
    }

    public void setConfig(Properties properties) {
        config.setConfig(properties);
    }

    /**
     * Certificados del usuario. El filtro y la versión no cambian nada en este sustituto.
     */
    public QueryCertificatesResult queryCertificatesFiltered(String user, int filter, String version) throws SafeCertGateWayException {
        List<CertificateInfo> certificados = new ArrayList<>();
        for (KeyStore.PrivateKeyEntry entrada : entradasDe(user)) {
            certificados.add(new CertificateInfo(codificado(entrada)));
        }
        return new QueryCertificatesResult(certificados);
    }

    /**
     * Abre una transacción para firmar los documentos de la petición con el certificado que indica (o el
     * primero del usuario). El tercer argumento (el servicio pasa null) no se usa.
     */
    public StartTransactionResult startTransaction(String user, DataToSign dataToSign, Object options) throws SafeCertGateWayException {
        KeyStore.PrivateKeyEntry firmante = null;
        for (KeyStore.PrivateKeyEntry entrada : entradasDe(user)) {
            if (firmante == null && (dataToSign.getCertificate() == null || Arrays.equals(codificado(entrada), dataToSign.getCertificate()))) {
                firmante = entrada;
            }
        }
        if (firmante == null) {
            throw new SafeCertGateWayException(SafeCertGateWayException.ERROR_GENERICO, "El certificado indicado no es del usuario " + user, null);
        }
        String id = UUID.randomUUID().toString();
        TRANSACCIONES.put(id, new Transaccion(user, dataToSign, firmante, false));
        return new StartTransactionResult(id);
    }

    /**
     * Cierra la transacción: firma cada documento con la clave del certificado elegido.
     */
    public EndTransactionResult endTransaction(String idTransaction) throws SafeCertGateWayException {
        config.entradasAlmacen(); // como el cliente real, no llega a la pasarela sin una configuración válida
        Transaccion t = transaccion(idTransaction);
        PrivateKey clave = t.firmante().getPrivateKey();
        String resumen = t.datos().getDigestAlgorithm() == null ? "SHA-256" : t.datos().getDigestAlgorithm();
        String algoritmo = resumen.replace("-", "") + "with" + ("EC".equals(clave.getAlgorithm()) ? "ECDSA" : clave.getAlgorithm());
        Map<String, byte[]> firmas = new LinkedHashMap<>();
        try {
            for (DocumentsToSign documento : t.datos().getDocuments()) {
                Signature firma = Signature.getInstance(algoritmo);
                firma.initSign(clave);
                firma.update(documento.getData());
                firmas.put(documento.getIdData(), firma.sign());
            }
        } catch (Exception e) {
            throw new SafeCertGateWayException(SafeCertGateWayException.ERROR_GENERICO, "No se pudo firmar: " + e, e);
        }
        TRANSACCIONES.put(idTransaction, new Transaccion(t.usuario(), t.datos(), t.firmante(), true));
        return new EndTransactionResult(idTransaction, firmas);
    }

    public DataTransactionResult dataTransaction(String idTransaction) throws SafeCertGateWayException {
        config.entradasAlmacen();
        Transaccion t = transaccion(idTransaction);
        return new DataTransactionResult(idTransaction, t.usuario(), t.datos().getDescription(), t.firmada());
    }

    private Transaccion transaccion(String idTransaction) throws SafeCertGateWayException {
        Transaccion t = idTransaction == null ? null : TRANSACCIONES.get(idTransaction);
        if (t == null) {
            throw new SafeCertGateWayException(SafeCertGateWayException.ERROR_GENERICO, "Transacción desconocida: " + idTransaction, null);
        }
        return t;
    }

    private List<KeyStore.PrivateKeyEntry> entradasDe(String user) throws SafeCertGateWayException {
        List<KeyStore.PrivateKeyEntry> entradas = new ArrayList<>();
        try {
            for (KeyStore.PrivateKeyEntry entrada : config.entradasAlmacen()) {
                X509Certificate certificado = (X509Certificate) entrada.getCertificate();
                for (Rdn rdn : new LdapName(certificado.getSubjectX500Principal().getName()).getRdns()) {
                    if ("CN".equalsIgnoreCase(rdn.getType()) && user.equalsIgnoreCase(rdn.getValue().toString())) {
                        entradas.add(entrada);
                    }
                }
            }
        } catch (javax.naming.InvalidNameException e) {
            throw new SafeCertGateWayException(SafeCertGateWayException.ERROR_GENERICO, e.getMessage(), e);
        }
        if (entradas.isEmpty()) {
            throw new SafeCertGateWayException(SafeCertGateWayException.USUARIO_NO_REGISTRADO, "El usuario " + user + " no tiene certificados", null);
        }
        return entradas;
    }

    private static byte[] codificado(KeyStore.PrivateKeyEntry entrada) throws SafeCertGateWayException {
        try {
            return entrada.getCertificate().getEncoded();
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new SafeCertGateWayException(SafeCertGateWayException.ERROR_GENERICO, e.getMessage(), e);
        }
    }
}
