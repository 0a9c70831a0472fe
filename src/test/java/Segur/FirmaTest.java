/*
 * Runs Segur.Firma.main with the key name prueba. That call writes a key pair to prueba.public and
 * prueba.priv, signs C:/Pruebas/licencia.dat and prints the validation result. The test captures
 * System.out to read that result, then signs the same file under a second key name and validates
 * it.
 */
package Segur;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** Segur.Firma como programa: par de claves, firma y validación de C:/Pruebas/licencia.dat */
class FirmaTest {

  @Test
  void mainGeneraClavesFirmaYValida() throws Exception {
    // On systems without drive letters this path is relative, so the directories are created under
    // the working directory; the cleanup deletes them in turn.
    Path lic = Path.of("C:/Pruebas/licencia.dat");
    Files.createDirectories(lic.getParent());
    Files.writeString(lic, "SERVER SERVIDOR1\nVERSION 5.1\n");
    PrintStream salida = System.out;
    ByteArrayOutputStream capturada = new ByteArrayOutputStream();
    try {
      // System.out is restored right after main and again in finally, so an exception cannot leave
      // output captured.
      System.setOut(new PrintStream(capturada, true));
      Firma.main(new String[] {"prueba"});
      System.setOut(salida);
      assertTrue(capturada.toString().contains("VALIDACION true"), capturada.toString());
      assertTrue(Files.readString(Path.of("prueba.public")).startsWith("==== BEGIN KEY - Formato: X.509 ===="));
      assertTrue(Files.readString(Path.of("prueba.priv")).startsWith("==== BEGIN KEY - Formato: PKCS#8 ===="));
      // firmar otra vez un fichero ya firmado: la nueva sección lleva su propia clave pública
      Firma.firmaFic(lic.toFile(), "otra");
      assertTrue(Firma.validaFic(lic.toFile(), "otra"));
    } finally {
      System.setOut(salida);
      for (String f : new String[] {"prueba.priv", "prueba.public", "C:/Pruebas/licencia.dat", "C:/Pruebas", "C:"})
        new File(f).delete();
    }
  }
}
