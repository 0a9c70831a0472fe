/*
 * Manages certificates and private-key entries kept in one keystore file on disk. Every public
 * operation reloads the file, through loadKeyStore or, when saving, loadOrInitializeKeyStore,
 * changes the in-memory KeyStore, and writes it back with persistKeyStore, so the file is the only
 * state shared between calls. Writers hold an exclusive file lock only while storing; reads take
 * no lock. Instances are immutable and are built only through Builder, which requires a path and a
 * password and defaults the type to PKCS12 and the provider to SUN.
 */
package com.calteto.minsait.editran.utilities.tools.keystore;

import com.calteto.minsait.editran.utilities.tools.keystore.exception.EditranKeyStoreException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

/**
 * Final, with a private constructor, so instances come only from builder().build().
 */
@Slf4j
public final class KeyStoreService implements IKeyStoreService {

    /**
     * File read on every operation and overwritten by every save, delete and import.
     */
    private final Path keyStorePath;
    private final String keyStoreType;
    private final String keyStoreProvider;
    /**
     * Opens and stores the file, and in import and export also protects private-key entries, so
     * both uses must agree.
     */
    private final char[] keyStorePassword;

    private static final String DEFAULT_KEYSTORE_TYPE = "PKCS12";
    private static final String DEFAULT_KEYSTORE_PROVIDER = "SUN";
    private static final String KEYSTORE_FILE = "keystore.p12";

    private KeyStoreService(Builder builder) {
        this.keyStorePath = builder.keyStorePath;
        this.keyStoreType = builder.keyStoreType;
        this.keyStoreProvider = builder.keyStoreProvider;
        // Copied again so later changes to the Builder's array do not reach this instance.
        this.keyStorePassword = builder.keyStorePassword.clone();
    }

    /**
     * Carga el KeyStore desde el fichero.
     *
     * @return KeyStore cargado.
     * @throws EditranKeyStoreException Si ocurre algún error de carga.
     */
    private KeyStore loadKeyStore() throws EditranKeyStoreException {
        try (FileInputStream fis = new FileInputStream(keyStorePath.toFile())) {
            // Only provider(null) on the Builder yields null here; the JCA then picks any
            // installed provider for the type, otherwise an unknown provider name raises
            // NoSuchProviderException.
            KeyStore ks = (keyStoreProvider == null)
                    ? KeyStore.getInstance(keyStoreType)
                    : KeyStore.getInstance(keyStoreType, keyStoreProvider);
            // A wrong password surfaces as IOException and is wrapped like any other load failure.
            ks.load(fis, keyStorePassword);
            return ks;
        } catch (FileNotFoundException e) {
            // A missing file gets its own log message, but callers see the same
            // EditranKeyStoreException as for other failures.
            log.error("El KeyStore {} no existe", keyStorePath);
            throw new EditranKeyStoreException(e);
        } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException |
                 NoSuchProviderException e) {
            log.error("Error al cargar el KeyStore {}: {}", keyStorePath, e.getMessage());
            throw new EditranKeyStoreException(e);
        }
    }

    /**
     * Inicializa un nuevo KeyStore a partir de un recurso del classpath.
     *
     * @return KeyStore inicializado.
     * @throws EditranKeyStoreException Si ocurre algún error de inicialización.
     */
    private KeyStore initializeKeyStore() throws EditranKeyStoreException {
        // The template is resolved relative to this class's package; if it is absent the stream is
        // null and KeyStore.load(null, ...) yields an empty keystore instead of failing. Nothing
        // is written to disk here.
        try (InputStream fis = this.getClass().getResourceAsStream(KEYSTORE_FILE)) {
            KeyStore ks = (keyStoreProvider == null)
                    ? KeyStore.getInstance(keyStoreType)
                    : KeyStore.getInstance(keyStoreType, keyStoreProvider);
            ks.load(fis, keyStorePassword);
            return ks;
        } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException |
                 NoSuchProviderException e) {
            log.error("Error al inicializar el KeyStore: {}", e.getMessage());
            throw new EditranKeyStoreException(e);
        }
    }

    /**
     * Carga el KeyStore o lo inicializa si no existe o está vacío.
     *
     * @return KeyStore cargado o inicializado.
     * @throws EditranKeyStoreException Si ocurre algún error durante la carga o inicialización.
     */
    private KeyStore loadOrInitializeKeyStore() throws EditranKeyStoreException {
        try {
            // Without this check loadKeyStore would fail with FileNotFoundException, so a first
            // save could never create the file.
            if (Files.notExists(this.keyStorePath)) {
                log.warn("El KeyStore no existe. Se intentará inicializar uno nuevo.");
                return initializeKeyStore();
            }

            KeyStore ks = loadKeyStore();

            // An existing but empty file is treated like a missing one and replaced in memory by
            // the template.
            if (ks.size() == 0) {
                log.warn("El KeyStore está vacío. Se intentará inicializar uno nuevo.");
                return initializeKeyStore();
            }

            return ks;
        } catch (EditranKeyStoreException e) {
            // Rethrown unchanged so only the KeyStoreException from size() gets wrapped below.
            throw e;
        } catch (KeyStoreException e) {
            log.error("Error al cargar o inicializar el KeyStore: {}", e.getMessage());
            throw new EditranKeyStoreException(e);
        }
    }

    /**
     * Guarda el KeyStore en disco bloqueando el fichero durante la escritura.
     *
     * @param ks KeyStore a guardar.
     * @throws EditranKeyStoreException Si ocurre algún error de escritura.
     */
    private void persistKeyStore(KeyStore ks) throws EditranKeyStoreException {
        // Resources close in reverse order, so the lock is released before the channel and stream
        // close.
        try (
                FileOutputStream fos = new FileOutputStream(keyStorePath.toFile());
                FileChannel channel = fos.getChannel();
                FileLock ignored = channel.lock()
        ) {
            // Stored through the same stream whose channel holds the lock, protected with the
            // service password.
            ks.store(fos, keyStorePassword);
        } catch (Exception e) {
            // Any failure, including lock acquisition, becomes EditranKeyStoreException.
            throw new EditranKeyStoreException(e);
        }
    }

    @Override
    public Certificate getCertificate(String alias) throws EditranKeyStoreException {
        try {
            KeyStore ks = loadKeyStore();
            // Returns the trusted certificate, or the first certificate of a key entry's chain;
            // null means the alias is absent.
            Certificate cert = ks.getCertificate(alias);
            if (cert == null) {
                // Thrown inside the try, so the catch below wraps it again and callers find this
                // message as the cause.
                throw new EditranKeyStoreException("Certificado no encontrado – alias: " + alias);
            }
            return cert;
        } catch (Exception e) {
            throw new EditranKeyStoreException(e);
        }
    }

    @Override
    public String getCertificateEncodedInBase64(String alias) throws EditranKeyStoreException {
        try {
            // getEncoded gives DER bytes, encoded with the standard Base64 alphabet and no line
            // breaks.
            return Base64.getEncoder().encodeToString(getCertificate(alias).getEncoded());
        } catch (Exception e) {
            throw new EditranKeyStoreException(e);
        }
    }

    @Override
    public void saveCertificate(Certificate certificate, String alias) throws EditranKeyStoreException {
        try {
            KeyStore ks = loadOrInitializeKeyStore();
            // Duplicates are checked against the file on disk, not ks; when the file does not
            // exist the check is skipped because existCertificate would fail loading it. A
            // duplicate only logs and returns without error.
            if (Files.exists(this.keyStorePath) && (existCertificate(certificate) || existCertificate(alias))) {
                log.error("El certificado " + certificate.toString() + " con alias " + alias + " ya existe en el keystore");
                return;
            }
            // ks may be the classpath template, so its entries are written along with the new one
            // on first save.
            ks.setCertificateEntry(alias, certificate);
            persistKeyStore(ks);
        } catch (Exception e) {
            throw new EditranKeyStoreException(e);
        }
    }

    @Override
    public void deleteCertificate(String alias) throws EditranKeyStoreException {
        try {
            KeyStore ks = loadKeyStore();
            // Reloads the file a second time and matches the alias ignoring case.
            if (!existCertificate(alias)) {
                log.error("El certificado con alias " + alias + " no existe en el keystore");
                return;
            }
            ks.deleteEntry(alias);
            // Deletion reaches disk only here; a failure leaves the file as it was loaded.
            persistKeyStore(ks);
        } catch (Exception e) {
            throw new EditranKeyStoreException(e);
        }
    }

    @Override
    public boolean existCertificate(Certificate certificate) throws EditranKeyStoreException {
        if (certificate == null) {
            log.warn("Certificado a comprobar no especificado (null)");
            return false;
        }

        try {
            KeyStore ks = loadKeyStore();
            boolean exist = false;
            // Only X.509 certificates are handled; any other type throws ClassCastException, which
            // is not caught here.
            X509Certificate x509Param = (X509Certificate) certificate;
            Enumeration<String> aliasesKeystore = ks.aliases();
            // Stops at the first matching entry.
            while (aliasesKeystore.hasMoreElements() && !exist) {
                String alias = aliasesKeystore.nextElement();
                Certificate certInStore = ks.getCertificate(alias);
                X509Certificate x509InStore = (X509Certificate) certInStore;
                // Matches when issuer and subject names, rendered in RFC 2253 form with OidMap's
                // keyword map, and hex serial numbers are all equal, e.g. serial 255 compares as
                // "ff" on both sides.
                if (x509InStore.getIssuerX500Principal().getName("RFC2253", OidMap.getOidMap())
                        .equals(x509Param.getIssuerX500Principal().getName("RFC2253", OidMap.getOidMap())) &&
                        x509InStore.getSubjectX500Principal().getName("RFC2253", OidMap.getOidMap())
                                .equals(x509Param.getSubjectX500Principal().getName("RFC2253", OidMap.getOidMap())) &&
                        x509InStore.getSerialNumber().toString(16).equals(x509Param.getSerialNumber().toString(16))) {
                    exist = true;
                }
            }
            return exist;
        } catch (KeyStoreException e) {
            log.error("Error al comprobar si existe un certificado por cn, issuer y serial en el keystore", e);
            throw new EditranKeyStoreException("Error comprobar si existe un certificado por cn, issuer y serial en el keystore");
        }

    }

    @Override
    public boolean existCertificate(String alias) throws EditranKeyStoreException {
        if (alias == null) {
            log.warn("Alias a comprobar no especificado (null)");
            return false;
        }

        try {
            KeyStore ks = loadKeyStore();
            boolean exist = false;
            Enumeration<String> aliasesKeystore = ks.aliases();
            while (aliasesKeystore.hasMoreElements() && !exist) {
                // Case-insensitive: "Server" matches a stored "server".
                exist = alias.equalsIgnoreCase(aliasesKeystore.nextElement());
            }
            return exist;
        } catch (KeyStoreException e) {
            log.error("Error al comprobar si existe un certificado por el alias en el keystore", e);
            throw new EditranKeyStoreException("Error comprobar si existe un certificado por el alias en el keystore");
        }
    }

    /**
     * Método que comprueba la fecha de validez de un certificado.
     *
     * @param certificate Certificado digital a evaluar.
     * @return devuelve true en caso de haber caducado y false si aún no ha caducado.
     */
    @Override
    public boolean checkExpirationDate(Certificate certificate) {
        // Non-X.509 input throws ClassCastException.
        X509Certificate x509 = (X509Certificate) certificate;
        Date today = new Date();
        // True only when notAfter is strictly before now; notBefore is not checked, so a
        // not-yet-valid certificate returns false.
        return x509.getNotAfter().before(today);
    }

    @Override
    public void exportPkcs12(String alias, String dstPath, char[] dstPwd) throws EditranKeyStoreException {
        try {
            KeyStore ks = loadKeyStore();
            // Both checks run against the service file before any key is read.
            if (!ks.containsAlias(alias)) {
                throw new EditranKeyStoreException("El alias \"" + alias + "\" no existe en el KeyStore");
            }
            if (!ks.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {
                throw new EditranKeyStoreException("El alias \"" + alias + "\" no corresponde a una clave privada (puede ser solo certificado).");
            }

            // 1) Recupero clave y chain con la misma contraseña con la que abrimos el KS
            KeyStore.ProtectionParameter protParam = new KeyStore.PasswordProtection(this.keyStorePassword);
            // Uses the keystore password as the entry password, which holds for entries added by
            // importPkcs12, since it protects keys with that same password.
            KeyStore.PrivateKeyEntry pkEntry =
                    (KeyStore.PrivateKeyEntry)ks.getEntry(alias, protParam);
            // Defensive: an alias that passed the two checks above normally yields an entry or
            // throws instead.
            if (pkEntry == null) {
                throw new EditranKeyStoreException("No se pudo recuperar la clave privada (contraseña del keystore incorrecta).");
            }

            Certificate[] chain = pkEntry.getCertificateChain();
            if (chain == null || chain.length == 0) {
                throw new EditranKeyStoreException("No se encontró la cadena de certificados para el alias \"" + alias + "\"");
            }

            // load(null, null) creates an empty in-memory PKCS12 keystore to receive the single
            // exported entry.
            KeyStore outKs = KeyStore.getInstance("PKCS12");
            outKs.load(null, null);
            // The exported key is protected with dstPwd, the same password that protects the
            // output file when stored.
            outKs.setKeyEntry(alias, pkEntry.getPrivateKey(), dstPwd, chain);

            // Creates or truncates dstPath and locks it while writing.
            try (FileOutputStream fos = new FileOutputStream(dstPath);
                 FileChannel channel = fos.getChannel();
                 FileLock ignored = channel.lock()) {
                outKs.store(fos, dstPwd);
            }
        } catch (UnrecoverableKeyException e) {
            // Caught before the generic handler so a bad key password gets its own message.
            throw new EditranKeyStoreException("Contraseña del keystore incorrecta para recuperar la clave del alias \"" + alias + "\"", e);
        } catch (Exception e) {
            // Also wraps the EditranKeyStoreExceptions thrown above, whose messages end up as the
            // cause.
            throw new EditranKeyStoreException("Error al exportar el certificado con su contraseña", e);
        }
    }

    @Override
    public void importPkcs12(Path p12Path, char[] p12Pwd, String dstAlias) throws EditranKeyStoreException {
        // The wrong p12Pwd fails here with IOException and aborts the import.
        try (InputStream in = Files.newInputStream(p12Path)) {
            KeyStore p12 = KeyStore.getInstance("PKCS12");
            p12.load(in, p12Pwd);

            // 1) Tomo el primer alias del .p12
            String p12Alias = p12.aliases().hasMoreElements()
                    ? p12.aliases().nextElement()
                    : null;
            // Only the first alias in enumeration order is imported; any further entries in the
            // .p12 are ignored.
            if (p12Alias == null) {
                throw new EditranKeyStoreException("El archivo .p12 no contiene ninguna entrada.");
            }

            // 2) Cargo el keystore del servicio
            KeyStore target = loadKeyStore();

            // 3) Compruebo si ya existe el alias destino
            if (target.containsAlias(dstAlias)) {
                // Unlike existCertificate, containsAlias matching follows the keystore
                // implementation's own alias rules.
                throw new EditranKeyStoreException("Ya existe una entrada con alias \"" + dstAlias + "\"");
            }

            // 4) Obtengo clave y cadena de certificados
            Key key = p12.getKey(p12Alias, p12Pwd);
            // getKey above uses p12Pwd, so a key protected with another password throws and aborts
            // the whole import instead of falling back to a certificate entry.
            Certificate[] chain = p12.getCertificateChain(p12Alias);

            // A key with a non-empty chain becomes a PrivateKeyEntry re-protected with the service
            // password; otherwise only the certificate is imported.
            if (key != null && chain != null && chain.length > 0) {
                // Si tiene clave privada, importo PrivateKeyEntry
                target.setKeyEntry(dstAlias, key, this.keyStorePassword, chain);
            } else {
                // Si no hay clave privada, uso el primer certificado como trustedCertEntry
                Certificate cert = p12.getCertificate(p12Alias);
                // Reached when the first alias holds neither a usable key and chain nor a
                // certificate.
                if (cert == null) {
                    throw new EditranKeyStoreException("No se encontró ni clave privada ni certificado en el .p12");
                }
                // Stored as a trusted certificate entry, with no private key.
                target.setCertificateEntry(dstAlias, cert);
            }

            // 5) Guardo el keystore con la contraseña del servicio
            persistKeyStore(target);
        } catch (Exception e) {
            // Since persisting is the last step, any earlier failure leaves the service file
            // untouched.
            throw new EditranKeyStoreException("Error al importar el fichero .p12", e);
        }
    }

    /**
     * Retorna un nuevo builder para crear una instancia de KeyStoreService con configuración personalizada.
     *
     * @return Instancia de Builder.
     */
    public static Builder builder() {
        // Each call returns a fresh Builder with the defaults below.
        return new Builder();
    }

    /**
     * Builder para la configuración e instanciación de KeyStoreService.
     */
    public static final class Builder {
        private Path keyStorePath;
        /**
         * Defaults apply unless type() or provider() overrides them.
         */
        private String keyStoreType = DEFAULT_KEYSTORE_TYPE;
        private String keyStoreProvider = DEFAULT_KEYSTORE_PROVIDER;
        private char[] keyStorePassword;

        private Builder() {
        }

        /**
         * Converted immediately, so a malformed path fails here with InvalidPathException.
         */
        public Builder path(String keyStorePath) {
            this.keyStorePath = Paths.get(keyStorePath);
            return this;
        }

        public Builder type(String keyStoreType) {
            this.keyStoreType = keyStoreType;
            return this;
        }

        /**
         * Passing null makes loading use the default provider lookup for the type.
         */
        public Builder provider(String keyStoreProvider) {
            this.keyStoreProvider = keyStoreProvider;
            return this;
        }

        public Builder password(char[] keyStorePassword) {
            // A null array throws NullPointerException here, before build() can report its own
            // message.
            this.keyStorePassword = keyStorePassword.clone();
            return this;
        }

        public KeyStoreService build() {
            // Both checks run before construction, so a built service always has a path and a
            // password.
            Objects.requireNonNull(keyStorePath, "El path del KeyStore es obligatorio");
            Objects.requireNonNull(keyStorePassword, "La contraseña del KeyStore es obligatoria");
            return new KeyStoreService(this);
        }
    }
}
