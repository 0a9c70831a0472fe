/*
 * Builds one key store in a static temporary directory, with two keys for usuario1 and one for
 * usuario2. It wraps the store in a CertificateProviderModel whose URL and password are encrypted
 * with CipherService. Tests list a user's certificates, then run a sign transaction through start,
 * read and end, checking the returned signatures with the user's certificate. A last test checks
 * that a call with another provider, made while a transaction is being started, does not change
 * the gateway that transaction uses. Failures surface as SafeCertGateWayException carrying a
 * SafeCertGateWayCodes value.
 */
package com.calteto.minsait.editran.utilities.safecert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calteto.minsait.editran.model.jpa.CertificateProviderModel;
import com.calteto.minsait.editran.model.jpa.types.SslProtocolEnum;
import com.calteto.minsait.editran.utilities.tools.cipher.CipherService;
import com.calteto.minsait.editran.utilities.tools.keystore.Keytool;
import com.openlandsw.rss.gateway.DataTransactionResult;
import com.openlandsw.rss.gateway.EndTransactionResult;

import java.nio.file.Path;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sobre el sustituto de la pasarela (stubs/java): su almacén AUTH_STORE guarda las claves de los usuarios.
 */
class SafeCertGateWayServiceTest {

    @TempDir
    static Path dir;
    static CertificateProviderModel proveedor;
    /**
     * JUnit creates a new service for each test, while proveedor is shared by all of them.
     */
    final SafeCertGateWayService servicio = new SafeCertGateWayService();

    @BeforeAll
    static void preparaPasarela() throws Exception {
        Path almacen = dir.resolve("pasarela.p12");
        // u1a and u1b both belong to usuario1, although one subject differs in case and adds an O
        // attribute. u2 belongs to usuario2.
        Keytool.generaClave(almacen, "clave-pasarela", "u1a", "CN=usuario1");
        Keytool.generaClave(almacen, "clave-pasarela", "u1b", "CN=Usuario1, O=Empresa");
        Keytool.generaClave(almacen, "clave-pasarela", "u2", "CN=usuario2");
        proveedor = proveedor(almacen);
    }

    private static CertificateProviderModel proveedor(Path almacen) throws Exception {
        CertificateProviderModel proveedor = new CertificateProviderModel();
        // The gateway URL and the store password are stored encrypted with the CipherService
        // singleton; the store path is stored plain.
        proveedor.setUrlGateway(CipherService.getInstance().encrypt("https://pasarela.example/rss"));
        proveedor.setAuthCertificatePath(almacen.toString());
        proveedor.setAuthCertificatePassword(CipherService.getInstance().encrypt("clave-pasarela"));
        proveedor.setSslProtocol(SslProtocolEnum.TLS_V1_2);
        proveedor.setSocketTimeout(30000);
        return proveedor;
    }

    @Test
    void certificadosDelUsuario() {
        List<X509Certificate> certificados = servicio.getCertificatesByUser("usuario1", proveedor);
        // getName returns the RFC 2253 form, with no space after the comma, so "CN=Usuario1,
        // O=Empresa" compares as "CN=Usuario1,O=Empresa". Sorting makes the check independent of
        // the order the gateway returns.
        assertEquals(List.of("CN=Usuario1,O=Empresa", "CN=usuario1"),
                certificados.stream().map(c -> c.getSubjectX500Principal().getName()).sorted().toList());

        SafeCertGateWayException e = assertThrows(SafeCertGateWayException.class, () -> servicio.getCertificatesByUser("nadie", proveedor));
        // A user with no keys gives ERROR_NOT_REGISTRED, compared through getValue.
        assertEquals(SafeCertGateWayCodes.ERROR_NOT_REGISTRED.getValue(), e.getCode());
    }

    @Test
    void transaccionDeFirma() throws Exception {
        // get(1) takes one of usuario1's two certificates. The signatures below are verified with
        // this same certificate, so the gateway must sign with the key that belongs to it.
        X509Certificate certificado = servicio.getCertificatesByUser("usuario1", proveedor).get(1);
        DataToSignDTO datos = new DataToSignDTO();
        datos.setDescription("Contrato");
        datos.setDigestAlgorithm("SHA-256");
        datos.setCertificate(certificado.getEncoded());
        datos.setDocuments(List.of(documento("d1", "uno"), documento("d2", "dos")));

        String id = servicio.startSignTransaction("usuario1", datos, proveedor).getIdTransaction();
        assertNotNull(id);
        DataTransactionResult leida = servicio.getSignTransactionById(id, proveedor);
        // The transaction reports its user in upper case.
        assertEquals("USUARIO1", leida.getUser());
        assertEquals("Contrato", leida.getDescription());
        // A transaction that has been started but not ended is not signed yet.
        assertFalse(leida.isSigned());

        EndTransactionResult fin = servicio.endSignTransaction(id, proveedor);
        Map<String, byte[]> firmas = fin.getSignatures();
        // Signatures are keyed by document id, in the order d1, d2.
        assertEquals(List.of("d1", "d2"), List.copyOf(firmas.keySet()));
        assertTrue(verifica(certificado, "uno", firmas.get("d1")));
        assertTrue(verifica(certificado, "dos", firmas.get("d2")));
        // Checking one document's signature against the other document's text fails, so each
        // signature covers only its own data.
        assertFalse(verifica(certificado, "dos", firmas.get("d1")));
        assertTrue(servicio.getSignTransactionById(id, proveedor).isSigned());

        for (SafeCertGateWayException e : List.of(
                assertThrows(SafeCertGateWayException.class, () -> servicio.getSignTransactionById("no-existe", proveedor)),
                assertThrows(SafeCertGateWayException.class, () -> servicio.endSignTransaction("no-existe", proveedor)))) {
            // An unknown transaction id gives ERROR_GENERIC for both reading and ending.
            assertEquals(SafeCertGateWayCodes.ERROR_GENERIC.getValue(), e.getCode());
        }
    }

    @Test
    void otraPeticionConOtroProveedorNoCambiaLaPasarelaDeEsta() throws Exception {
        Path almacen = dir.resolve("otra-pasarela.p12");
        // This second store holds a key only for usuario3, so each provider can be told apart by
        // the users it knows.
        Keytool.generaClave(almacen, "clave-pasarela", "u3", "CN=usuario3");
        CertificateProviderModel otro = proveedor(almacen);
        List<X509Certificate> deOtro = new ArrayList<>();
        // The thread fills a plain ArrayList. The join further down makes its contents visible to
        // this thread before they are read.
        Thread otra = new Thread(() -> deOtro.addAll(servicio.getCertificatesByUser("usuario3", otro)));
        DataToSignDTO datos = new DataToSignDTO() {
            @Override
            public String getDescription() {
                // la otra petición llega entre la configuración de la pasarela y su llamada
                otra.start();
                try {
                    // Waits at most 500 ms, so the test continues even if the other call is held
                    // until this transaction finishes.
                    otra.join(500);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return "Contrato";
            }
        };
        datos.setDocuments(List.of(documento("d1", "uno")));
        // This transaction must still reach the first provider, since usuario1 exists only in the
        // first store.
        assertNotNull(servicio.startSignTransaction("usuario1", datos, proveedor).getIdTransaction());
        otra.join();
        // Meanwhile the other thread received usuario3's single certificate from its own store.
        assertEquals(1, deOtro.size());
    }

    private static DocumentsToSignDTO documento(String id, String texto) {
        DocumentsToSignDTO documento = new DocumentsToSignDTO();
        documento.setIdData(id);
        documento.setData(texto.getBytes());
        return documento;
    }

    private static boolean verifica(X509Certificate certificado, String texto, byte[] firma) throws Exception {
        // SHA256withECDSA matches the SHA-256 digest requested in the transaction, and needs EC
        // keys in the store.
        Signature verificacion = Signature.getInstance("SHA256withECDSA");
        verificacion.initVerify(certificado);
        verificacion.update(texto.getBytes());
        return verificacion.verify(firma);
    }
}
