/*
 * Tests the keystore service against PKCS12 files in a temporary directory shared by every test.
 * Before any test runs, two self-signed key pairs are generated through keytool: one currently
 * valid and one whose one-day validity ended long ago. Their certificates are loaded for
 * comparison. Each test builds the service on its own store file, then saves, reads, deletes,
 * imports and exports entries, checks expiry, and detects key aliases in PKCS12 files.
 */
package com.calteto.minsait.editran.utilities.tools.keystore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calteto.minsait.editran.utilities.tools.keystore.exception.EditranKeyStoreException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyStoreServiceTest {

    private static final char[] CLAVE_P12 = "clave-p12".toCharArray();
    private static final char[] CLAVE_ALMACEN = "clave-almacen".toCharArray();

    @TempDir
    static Path dir;
    static Path vigenteP12;
    static Path caducadoP12;
    static Certificate vigente;
    static Certificate caducado;

    /**
     * The second pair starts in the year 2000 with a validity of one day, so its certificate is
     * already expired.
     */
    @BeforeAll
    static void generaCertificados() throws Exception {
        vigenteP12 = dir.resolve("vigente.p12");
        caducadoP12 = dir.resolve("caducado.p12");
        Keytool.generaClave(vigenteP12, "clave-p12", "vigente", "CN=Vigente, SERIALNUMBER=12345678Z");
        Keytool.generaClave(caducadoP12, "clave-p12", "caducado", "CN=Caducado", "-startdate", "2000/01/01 00:00:00", "-validity", "1");
        vigente = KeyStore.getInstance(vigenteP12.toFile(), CLAVE_P12).getCertificate("vigente");
        caducado = KeyStore.getInstance(caducadoP12.toFile(), CLAVE_P12).getCertificate("caducado");
    }

    /**
     * Builds a service on a store file in the shared directory, opened with the given password.
     */
    private static KeyStoreService servicio(String almacen, char[] clave) {
        return KeyStoreService.builder().path(dir.resolve(almacen).toString()).password(clave).build();
    }

    @Test
    void guardaConsultaYBorraCertificados() throws Exception {
        KeyStoreService servicio = servicio("certificados.p12", CLAVE_ALMACEN);
        // el almacén aún no existe: parte del recurso del classpath
        servicio.saveCertificate(vigente, "Cert1");
        // Aliases match regardless of case: the entry saved as "Cert1" is found as "cert1" and
        // "CERT1".
        assertEquals(vigente, servicio.getCertificate("cert1"));
        assertEquals(Base64.getEncoder().encodeToString(vigente.getEncoded()), servicio.getCertificateEncodedInBase64("Cert1"));
        assertTrue(servicio.existCertificate("CERT1"));
        assertFalse(servicio.existCertificate("otro"));
        // Lookup by certificate compares the certificate itself, so the expired one, never saved,
        // is not found.
        assertTrue(servicio.existCertificate(vigente));
        assertFalse(servicio.existCertificate(caducado));
        // se guardó con la contraseña del servicio
        assertThrows(EditranKeyStoreException.class, () -> servicio("certificados.p12", "otra-clave".toCharArray()).getCertificate("cert1"));

        // el mismo certificado con otro alias, u otro certificado con el mismo alias: nada cambia
        byte[] antes = Files.readAllBytes(dir.resolve("certificados.p12"));
        servicio.saveCertificate(vigente, "cert2");
        servicio.saveCertificate(caducado, "CERT1");
        // Comparing the raw file bytes shows that neither save rewrote the store.
        assertArrayEquals(antes, Files.readAllBytes(dir.resolve("certificados.p12")));

        servicio.deleteCertificate("cert1");
        assertFalse(servicio.existCertificate("cert1"));
        // After deletion, reading the alias throws instead of returning null.
        assertThrows(EditranKeyStoreException.class, () -> servicio.getCertificate("cert1"));
    }

    @Test
    void compruebaCaducidad() {
        KeyStoreService servicio = servicio("sin-uso.p12", CLAVE_ALMACEN);
        // true means expired: the valid certificate gives false and the expired one gives true.
        assertFalse(servicio.checkExpirationDate(vigente));
        assertTrue(servicio.checkExpirationDate(caducado));
    }

    @Test
    void importaYExportaPkcs12() throws Exception {
        KeyStoreService servicio = servicio("claves.p12", CLAVE_ALMACEN);
        servicio.saveCertificate(caducado, "solo-cert");
        // Imports the key entry of the valid PKCS12 under a new alias. Importing it again under
        // the same alias throws.
        servicio.importPkcs12(vigenteP12, CLAVE_P12, "firma");
        assertEquals(vigente, servicio.getCertificate("firma"));
        assertThrows(EditranKeyStoreException.class, () -> servicio.importPkcs12(vigenteP12, CLAVE_P12, "firma"));

        Path exportado = dir.resolve("exportado.p12");
        // The export gets its own password. The alias found in it and the private key bytes must
        // match the imported entry.
        servicio.exportPkcs12("firma", exportado.toString(), "clave-exportada".toCharArray());
        assertEquals(Optional.of("firma"), IKeyStoreService.validateP12AndDetectAlias(exportado, "clave-exportada".toCharArray(), true));
        assertArrayEquals(KeyStore.getInstance(vigenteP12.toFile(), CLAVE_P12).getKey("vigente", CLAVE_P12).getEncoded(),
                KeyStore.getInstance(exportado.toFile(), "clave-exportada".toCharArray()).getKey("firma", "clave-exportada".toCharArray()).getEncoded());

        Path soloCert = dir.resolve("solo-cert.p12");
        // An entry that holds only a certificate cannot be exported. The cause names the missing
        // private key, and no file is left behind.
        EditranKeyStoreException e = assertThrows(EditranKeyStoreException.class,
                () -> servicio.exportPkcs12("solo-cert", soloCert.toString(), CLAVE_P12));
        assertTrue(e.getCause().getMessage().contains("no corresponde a una clave privada"));
        assertFalse(Files.exists(soloCert));
    }

    @Test
    void detectaAliasDeP12() throws Exception {
        // A wrong password or, with the flag true, an expired certificate gives an empty result
        // rather than an exception. With the flag false the expired file's alias is returned.
        assertEquals(Optional.of("vigente"), IKeyStoreService.validateP12AndDetectAlias(vigenteP12, CLAVE_P12, true));
        assertEquals(Optional.empty(), IKeyStoreService.validateP12AndDetectAlias(vigenteP12, "mala".toCharArray(), true));
        assertEquals(Optional.empty(), IKeyStoreService.validateP12AndDetectAlias(caducadoP12, CLAVE_P12, true));
        assertEquals(Optional.of("caducado"), IKeyStoreService.validateP12AndDetectAlias(caducadoP12, CLAVE_P12, false));

        KeyStoreService servicio = servicio("certs.p12", CLAVE_ALMACEN);
        assertEquals(Optional.of("vigente"), servicio.detectAliasFromP12(vigenteP12, CLAVE_P12));
        assertEquals(Optional.of("caducado"), servicio.detectAliasFromP12(caducadoP12, CLAVE_P12));
        // Unlike the static check, detectAliasFromP12 throws IOException on a wrong password.
        assertThrows(IOException.class, () -> servicio.detectAliasFromP12(vigenteP12, "mala".toCharArray()));
        // un PKCS12 con solo certificados no tiene alias de clave
        servicio.saveCertificate(vigente, "solo");
        assertEquals(Optional.empty(), servicio.detectAliasFromP12(dir.resolve("certs.p12"), CLAVE_ALMACEN));
        assertEquals(Optional.empty(), IKeyStoreService.validateP12AndDetectAlias(dir.resolve("certs.p12"), CLAVE_ALMACEN, false));
    }
}
