/*
 * Checks the text protocol of LicAPImsg against two signed licences that LicPruebas builds once in
 * a temporary directory: one in force and one expired. Each request is a colon-separated line
 * whose first field picks the method (INI, FTN, FTS, ENT, CAD, LICST and others), and the answer
 * starts with T or F. Feature checks only give plain T or F answers after INI has accepted the
 * licence, so most tests start from iniciada(). After a rejected INI, feature checks on the same
 * API report a nonconforming header.
 */
package API;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Comun.Excepcion;
import Modelo.LicPruebas;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reglas del protocolo de licencias (LicAPImsg) sobre licencias generadas con LicV2. */
class LicAPImsgTest {

  @TempDir static Path tmp;
  static String dir, dirCaducada;

  @BeforeAll
  static void generaLicencias() throws Exception {
    // Both licences come from the same model and differ only in the expiry passed in, so a
    // rejection of the second can only come from its date.
    LicPruebas.genera(LicPruebas.nueva(LicPruebas.VIGENTE), tmp.resolve("vigente"));
    LicPruebas.genera(LicPruebas.nueva(LicPruebas.CADUCADA), tmp.resolve("caducada"));
    // INI requests take the directory, not the file: LicPruebas.genera leaves the signed licence
    // in it as licencia.dat, which the tampering case also reads back.
    dir = tmp.resolve("vigente").toString();
    dirCaducada = tmp.resolve("caducada").toString();
  }

  /**
   * Runs INI with version 5.1 and HOST2, the second host in the licence, and asserts T:-- so every
   * later request in a test runs on an accepted header.
   */
  private static LicAPI iniciada() throws Excepcion {
    LicAPI api = LicAPImsg.open();
    assertEquals("T:--", api.petTexto("INI:5.1:" + dir + ":HOST2"));
    return api;
  }

  @Test
  void iniRechazos() throws Exception {
    // Each rejection uses a fresh API so one failed INI cannot affect the next; after INI come the
    // version, the licence directory and the host id.
    assertEquals("F:[LicAPI]-HostId NO licenciado", LicAPImsg.open().petTexto("INI:5.1:" + dir + ":HOSTX"));
    assertEquals("F:[LicAPI]-Version NO licenciada", LicAPImsg.open().petTexto("INI:5.0:" + dir + ":HOST1"));
    assertEquals("F:[LicAPI]-Licencia CADUCADA", LicAPImsg.open().petTexto("INI:5.1:" + dirCaducada + ":HOST1"));
    // A directory with no licence gets no F answer: petTexto throws Excepcion instead.
    assertThrows(Excepcion.class, () -> LicAPImsg.open().petTexto("INI:5.1:" + tmp.resolve("nada") + ":HOST1"));

    // un byte cambiado (usuarios 10 -> 90) invalida la firma
    Path alterada = Files.createDirectories(tmp.resolve("alterada")).resolve("licencia.dat");
    // The edited copy goes into its own directory, leaving the original licence untouched for the
    // other tests.
    Files.writeString(alterada, Files.readString(Path.of(dir, "licencia.dat")).replace("usuarios 10", "usuarios 90"));
    LicAPI api = LicAPImsg.open();
    assertEquals("F:[LicAPI]-Firma de Licencia NO conforme", api.petTexto("INI:5.1:" + alterada.getParent() + ":HOST1"));
    // sin cabecera conforme ninguna feature es válida
    assertEquals("F:[LicAPI]-[ERROR] Cabecera de Licencia NO conforme", api.petTexto("FTN:usuarios:1:-:-"));
  }

  @Test
  void featuresGenerales() throws Exception {
    LicAPI api = iniciada();
    // usuarios is licensed as 10, so 10 passes and 11 fails: the numeric check accepts values up
    // to the licensed number.
    assertEquals("T:--", api.petTexto("FTN:usuarios:10:-:-"));
    assertEquals("F:--", api.petTexto("FTN:usuarios:11:-:-"));
    // modo is licensed as PRO*, so the trailing asterisk acts as a prefix: PROFESIONAL passes and
    // BASICO does not.
    assertEquals("T:--", api.petTexto("FTS:modo:PROFESIONAL:-:-"));
    assertEquals("F:--", api.petTexto("FTS:modo:BASICO:-:-"));
    // os is not in the feature list; it is checked against the licence's SO field, which
    // LicPruebas sets to LINUX.
    assertEquals("T:--", api.petTexto("FTS:os:LINUX:-:-"));
    // antigua carries its own expired date, so it is reported expired even though the licence is
    // in force.
    assertEquals("F:[LicAPI]-[ERROR] Feature Caducada", api.petTexto("FTN:antigua:1:-:-"));
    assertEquals("F:[LicAPI]-[ERROR] Feature NO existe: nada", api.petTexto("FTN:nada:1:-:-"));
  }

  @Test
  void featuresDeEntidades() throws Exception {
    LicAPI api = iniciada();
    // canales is 3 on LOC1 and 7 on its remote REM1; a dash in the remote field asks for the local
    // value, so 3 passes and 4 fails.
    assertEquals("T:--", api.petTexto("FTN:canales:3:LOC1:-"));
    assertEquals("F:--", api.petTexto("FTN:canales:4:LOC1:-"));
    assertEquals("T:--", api.petTexto("FTN:canales:7:LOC1:REM1"));
    // With * as the remote the AES check passes, although cifrado is defined only on REM2; naming
    // REM1, which lacks it, reports the feature missing.
    assertEquals("T:--", api.petTexto("FTS:cifrado:AES:LOC1:*"));
    assertEquals("F:[LicAPI]-[ERROR] Feature NO existe: cifrado", api.petTexto("FTS:cifrado:AES:LOC1:REM1"));
    assertEquals("F:[LicAPI]-[ERROR] Entidad Local NO existe: LOCX", api.petTexto("FTN:canales:1:LOCX:-"));
    assertEquals("F:[LicAPI]-[ERROR] Entidad Remota NO existe: REMX", api.petTexto("FTN:canales:1:LOC1:REMX"));
    // LOC2 was built with the expired date and has no canales at all, yet the answer is about
    // expiry, so the entity is checked before the feature.
    assertEquals("F:[LicAPI]-[ERROR] Entidad Local Caducada", api.petTexto("FTN:canales:1:LOC2:-"));
    // ENT answers a bare T or F, with no message part, for a local and remote pair or for a local
    // alone given with a dash.
    assertEquals("T", api.petTexto("ENT:LOC1:REM2"));
    assertEquals("T", api.petTexto("ENT:LOC1:-"));
    assertEquals("F", api.petTexto("ENT:LOC1:REMX"));
    assertEquals("F", api.petTexto("ENT:LOCX:-"));
  }

  @Test
  void datosGeneralesYEstado() throws Exception {
    LicAPI api = iniciada();
    assertEquals("T", api.petTexto("NORM:"));
    assertEquals("T:" + LicPruebas.VIGENTE, api.petTexto("CAD:"));
    assertEquals("2.0", api.petTexto("INF:"));
    String estado = api.petTexto("LICST:");
    // LICST lists sections separated by commas: S server, V version, E expiry, F feature, L local,
    // R remote, each with a T or F flag. LOC2 shows F because it is expired, while its remote REM3
    // still shows T.
    assertTrue(estado.startsWith("S,SERVIDOR1,T:V,5.1,T:E," + LicPruebas.VIGENTE + ",T:F,usuarios,10,T:"), estado);
    assertTrue(estado.contains("L,LOC1,T:F,canales,3,T:R,REM1,T:F,canales,7,T:R,REM2,T:F,cifrado,AES,T:L,LOC2,F:R,REM3,T:"), estado);
    // cada LICST informa del estado actual una sola vez
    assertEquals(estado, api.petTexto("LICST:"));
    // método inexistente o campos que faltan
    assertThrows(Excepcion.class, () -> api.petTexto("XYZ:1"));
    // Too few fields for FTN throw, as an unknown method does, instead of answering F.
    assertThrows(Excepcion.class, () -> api.petTexto("FTN:usuarios"));
  }
}
