/*
 * Builds, signs and reloads licences in both formats. The V2 case saves the LicPruebas model
 * through LicPruebas.genera, reloads it and checks the fields and the order of features, locals
 * and remotes. It then edits the file and shows the signature check fails. The V1 case writes the
 * file first and signs it afterwards. It checks the SIGNATURE block appended to the text, and that
 * the reloaded licence yields the same key.
 */
package Modelo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Generación de licencias: versión 2 (firma RSA) y versión 1 (firma con mklicens). */
class LicenciaTest {

  @TempDir Path tmp;

  @Test
  void licenciaV2GeneradaFirmadaYCargada() throws Exception {
    LicV2 lic = LicPruebas.nueva(LicPruebas.VIGENTE);
    // The name comes from the model alone, not the output directory: product ED, the first local
    // LOC1 and server SERVIDOR1 are all part of it.
    assertEquals("ED.M.LOC1.SERVIDOR1.1.lic", lic.genNombre());
    File fic = LicPruebas.genera(lic, tmp);

    LicV2 cargada = new LicV2(fic);
    assertTrue(cargada.firmaOK());
    assertEquals("SERVIDOR1", cargada.getServer());
    assertArrayEquals(new String[] {"HOST1", "HOST2"}, cargada.getHostIDs());
    assertEquals("LINUX", cargada.getSO());
    // Feature lists print only their names in insertion order, so this also checks that loading
    // keeps the order of the file.
    assertEquals("[usuarios, modo, antigua]", cargada.getFeatures().toString());
    assertEquals("[LOC1, LOC2]", cargada.getLocales().toString());
    assertEquals("[REM1, REM2]", cargada.getLocales().get(0).getRemotos().toString());
    // A feature's own expiry is saved and loaded separately from the licence expiry.
    assertEquals(LicPruebas.CADUCADA, cargada.getFeatures().get(2).getCaducidad());

    // un byte cambiado invalida la firma
    Files.writeString(fic.toPath(), Files.readString(fic.toPath()).replace("canales 7", "canales 8"));
    assertFalse(new LicV2(fic).firmaOK());
  }

  @Test
  void licenciaV1FirmadaConMklicens() throws Exception {
    Licencia lic = new Licencia();
    lic.setServer("SERVIDOR1");
    lic.setHostIDs(new String[] {"HOST1"});
    lic.setVersion("4.0");
    lic.setExpires(LicPruebas.VIGENTE);
    lic.setSO("WINDOWS");
    lic.getFeatures().add(lic.new Feature("usuarios", "5"));
    // en el mismo sistema de ficheros que DirMKLIC, donde se renombra al temporal
    File fic = lic.toFile("prueba-v1.lic");
    try {
      // The V1 key is the file name given to toFile followed by the expiry, so it is the same
      // before signing and after reloading.
      assertEquals("prueba-v1.lic" + LicPruebas.VIGENTE, lic.genClave());
      lic.firmar();
      String firmada = Files.readString(fic.toPath());
      // The signed text starts with the SERVER line and its host, contains the feature line and
      // ends with SIGNATURE and 64 lowercase hex characters.
      assertTrue(firmada.matches("(?s)SERVER SERVIDOR1 HOST1;.*FEATURE usuarios 5.*\\nSIGNATURE\\n[0-9a-f]{64}\\n"), firmada);
      // Signing must not leave the temporary file named by Conf.MKLICdat behind.
      assertFalse(new File(Conf.MKLICdat).exists());

      Licencia cargada = new Licencia(fic);
      assertEquals("SERVIDOR1", cargada.getServer());
      assertEquals("4.0", cargada.getVersion());
      assertEquals("WINDOWS", cargada.getSO());
      assertEquals("[usuarios]", cargada.getFeatures().toString());
      assertEquals("prueba-v1.lic" + LicPruebas.VIGENTE, cargada.genClave());
    } finally {
      // The licence is written to the working directory, so it is removed even if an assertion
      // fails.
      fic.delete();
    }
  }
}
