package com.calteto.minsait.editran.utilities.tools.keystore;

import com.calteto.minsait.editran.utilities.tools.keystore.exception.EditranKeyStoreException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Optional;

public interface IKeyStoreService {

    /**
     * Obtiene un certificado dado su alias
     *
     * @param alias alias del certificado
     * @return el certificado
     * @throws EditranKeyStoreException lanza una excepción cuando cuando ocurre alguna anomalía al obtener el certificado
     */
    Certificate getCertificate(String alias) throws EditranKeyStoreException;

    /**
     * Obtiene un certificado codificado en Base64 dado su alias
     *
     * @param alias alias del certificado
     * @return el certificado codificado en Base64
     * @throws EditranKeyStoreException lanza una excepción cuando cuando ocurre alguna anomalía al obtener el certificado
     */
    String getCertificateEncodedInBase64(String alias) throws EditranKeyStoreException;

    /**
     * Añade al KeyStore gestionado por el servicio un certificado con su alias correspondiente
     *
     * @param certificate Certificado X509 a añadir
     * @param alias       Alias del certificado a añadir
     * @throws EditranKeyStoreException lanza una excepción cuando ocurre alguna anomalía al guardar el certificado
     */
    void saveCertificate(Certificate certificate, String alias) throws EditranKeyStoreException;

    /**
     * Elimina del KeyStore gestionado por el servicio el certificado con su alias correspondiente
     *
     * @param alias Alias del certificado a eliminar
     * @throws EditranKeyStoreException lanza una excepción cuando ocurre alguna anomalía al eliminar el certificado
     */
    void deleteCertificate(String alias) throws EditranKeyStoreException;

    /**
     * Comprueba si existe el certificado pasado en el KeyStore. Para el caso de certificados X509 se comprueba
     * por el nombre del sujeto, el emisor y el número de serie del certificado.
     *
     * @param certificate Certificado a buscar
     * @return true si existe el certificado
     * @throws EditranKeyStoreException lanzada cuando ocurre algún error al buscar el certificado en el keystore
     */
    boolean existCertificate(Certificate certificate) throws EditranKeyStoreException;

    /**
     * Comprueba si existe un certificado por su alias
     *
     * @param alias Alias del certificado a buscar
     * @return true si existe el certificado
     * @throws EditranKeyStoreException lanzada cuando ocurre algún error al buscar el certificado en el keystore
     */
    boolean existCertificate(String alias) throws EditranKeyStoreException;

    /**
     * Método que comprueba la fecha de validez de un certificado
     *
     * @param certificate Certificado digital a evaluar.
     * @return devuelve true en caso de haber caducado y false si aún no ha caducado.
     */
    boolean checkExpirationDate(Certificate certificate);

    /**
     * Exporta a un fichero PKCS#12 la clave privada y la cadena de certificados de un alias del KS del servicio
     *
     * @param alias   alias de la entrada a exportar
     * @param dstPath ruta del fichero .p12 de destino
     * @param dstPwd  contraseña con la que se protege el fichero .p12
     * @throws EditranKeyStoreException lanzada cuando ocurre algún error al exportar
     */
    void exportPkcs12(String alias, String dstPath, char[] dstPwd) throws EditranKeyStoreException;

    /**
     * restaura un fichero .p12 protegido con contrasenya en el KS del servicio
     *
     * @param p12Path ruta del fichero .p12
     * @param p12Pwd  contraseña del fichero .p12
     * @param alias   alias con el que se guarda la entrada
     * @throws EditranKeyStoreException lanzada cuando ocurre algún error al importar
     */
    void importPkcs12(Path p12Path, char[] p12Pwd, String alias) throws EditranKeyStoreException;

    /**
     * Valida que el PKCS#12 se pueda abrir con la contraseña y contenga al menos
     * una entrada PrivateKeyEntry. Opcionalmente también valida vigencia del
     * certificado final de la cadena para ese alias.
     *
     * @param p12Path         ruta al PKCS#12 subido
     * @param password        contraseña del PKCS#12
     * @param requireNotExpired si true, exige que el cert final (chain[0]) no haya expirado
     * @return Optional con el alias si válido; Optional.empty() si no cumple
     */
    static Optional<String> validateP12AndDetectAlias(Path p12Path,
                                                      char[] password,
                                                      boolean requireNotExpired) {
        try (InputStream in = Files.newInputStream(p12Path)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);

            Enumeration<String> e = ks.aliases();
            while (e.hasMoreElements()) {
                String alias = e.nextElement();
                if (!ks.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) continue;

                try {
                    Key key = ks.getKey(alias, password);
                    if (key == null) continue;

                    Certificate[] chain = ks.getCertificateChain(alias);
                    if (chain == null || chain.length == 0) continue;

                    if (requireNotExpired) {
                        // primer cert es el final
                        X509Certificate end = (X509Certificate) chain[0];
                        end.checkValidity(); // lanza si expirado o aún no vigente
                    }
                    return Optional.of(alias);

                } catch (UnrecoverableKeyException ex) {
                    // clave no recuperable con este password (entrada sin password propio o password distinto)
                    // Sigue intentando con otras entradas
                }
            }
            return Optional.empty();

        } catch (IOException | GeneralSecurityException ex) {
            // Formato corrupto, password incorrecto, algoritmo no soportado, etc.
            return Optional.empty();
        }
    }

    /**
     * Detecta el alias de la PrivateKeyEntry dentro de un PKCS#12.
     * Devuelve Optional.empty() si el .p12 no contiene clave privada.
     */
    default Optional<String> detectAliasFromP12(Path p12Path, char[] password)
            throws IOException, GeneralSecurityException {

        try (InputStream in = Files.newInputStream(p12Path)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);

            for (Enumeration<String> e = ks.aliases(); e.hasMoreElements(); ) {
                String alias = e.nextElement();

                // Solo nos interesa la entrada con clave privada
                if (ks.isKeyEntry(alias))
                    return Optional.of(alias);
            }
            return Optional.empty();          // no hay clave privada
        }
    }

}
