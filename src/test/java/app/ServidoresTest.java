package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import API.LicAPIcod;
import API.LicAPImsg;
import Modelo.LicPruebas;
import Modelo.LicV2;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Servidores SL, SG y Coms.Test por TCP, y las llamadas de librería sobre BASE/licencia.dat. */
class ServidoresTest {

  @TempDir static Path tmp;

  /** Deja en BASE la licencia de prueba (licencia.dat) y devuelve su modelo. */
  private static LicV2 licenciaEnBase() throws Exception {
    LicV2 lic = LicPruebas.nueva(LicPruebas.VIGENTE);
    LicPruebas.genera(lic, tmp);
    Files.copy(tmp.resolve(Modelo.Conf.LICDEF), Path.of(Modelo.Conf.FLIC), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    return lic;
  }

  @AfterAll
  static void limpia() {
    new File(Modelo.Conf.FLIC).delete();
  }

  @Test
  void servidorLicenciasSL() throws Exception {
    licenciaEnBase();
    Cliente.arrancaSL_FC();
    try (Cliente c = new Cliente(Conf.PORTSRV)) {
      assertEquals("T:--", c.pide("INI:5.1:-:HOST1"));
      assertEquals("T:--", c.pide("FTN:canales:7:LOC1:REM1"));
      assertEquals("F:[LicAPI]-[ERROR] Entidad Local Caducada", c.pide("FTS:canales:1:LOC2:-"));
      assertEquals("T:" + LicPruebas.VIGENTE, c.pide("CAD:"));
      assertTrue(c.pide("LICST:").startsWith("S,SERVIDOR1,T:"));
      // un método erróneo termina la sesión de ese cliente ...
      assertNull(c.pide("XYZ:"));
    }
    // ... y el servidor sigue atendiendo a los demás
    try (Cliente c = new Cliente(Conf.PORTSRV)) {
      assertEquals("T:--", c.pide("FTN:usuarios:10:-:-"));
    }
  }

  @Test
  void informeEstadoYCodigoDeLicencia() throws Exception {
    LicV2 lic = licenciaEnBase();
    LicAPIcod api = (LicAPIcod) LicAPImsg.open();
    assertTrue(api.initLicense("5.1", null, "HOST2"));
    File informe = tmp.resolve("estado.txt").toFile();
    api.wrLicState(informe);
    assertEquals(api.getStateMsg(), Files.readString(informe.toPath()));
    assertTrue(api.chkLicCode(lic.genClave()));
    assertFalse(api.chkLicCode("otraClave"));
  }

  @Test
  void servidorGenericoSG() throws Exception {
    Cliente.arranca(() -> SG.main(null));
    try (Cliente c = new Cliente(Coms.Conf.PORTSRV)) {
      assertEquals("ECO ==> hola", c.pide("hola"));
    }
  }

  @Test
  void servidorTestDeSockets() throws Exception {
    Cliente.arranca(() -> {
      try {
        Coms.Test.main(null);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    // sin cerrar: Coms.Test atiende una única conexión
    Cliente c = new Cliente(4400);
    assertEquals("RESP: hola", c.pide("hola"));
    assertEquals("RESP: adios", c.pide("adios"));
  }

  @Test
  void arranqueSinAppConf() throws Exception {
    // sin App.conf quedan los valores por defecto y el programa no muere al cargar la configuración
    Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"), "Servicios.GenInformes")
        .directory(tmp.toFile()).redirectErrorStream(true).start();
    String salida = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor(), salida);
    assertFalse(salida.contains("ExceptionInInitializerError"), salida);
    assertTrue(salida.contains("Cargando Configuraci"), salida);
  }
}
