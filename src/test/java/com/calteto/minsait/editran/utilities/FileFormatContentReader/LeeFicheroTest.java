/*
 * Reads AEB43 statement files with LeeFichero and checks three things: the overall error code, the
 * single DatosLeidos it returns, and the movement count for each account. Input files come from
 * src/test/resources/aeb43 or are built in the JUnit temporary directory. Failing reads go through
 * lee, which also requires that no data comes back. pagos flattens the accounts into one string so
 * they can be compared.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.DatosFicheros.DatosLeidos;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.DatosFicheros.LeeFichero;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** LeeFichero: datos de un extracto AEB43 y el código de cada fallo. */
class LeeFicheroTest {

  static final Path DIR = Path.of("src/test/resources/aeb43");
  static final String DOS_CUENTAS = DIR.resolve("dos-cuentas.n43").toString();

  @TempDir Path tmp;

  @Test
  void extractoConDosCuentas() {
    // Language 'A' with a null charset. The second read below passes lowercase 'a' with an
    // explicit charset, so both spellings of the language flag must be accepted.
    LeeFichero fic = new LeeFichero(DOS_CUENTAS, 'A', null);
    assertEquals(Codes.OK, fic.getError());
    assertEquals(1, fic.getDatosLeidos().length);
    DatosLeidos dl = fic.getDatosLeidos()[0];
    assertEquals(43, dl.getNorma().getCodigo());
    // Two accounts give two payments, and pagos prints them in the order getPagos returns them.
    assertEquals(2, dl.getNPagos());
    assertEquals("210004180200051332:2 210004180200051333:1", pagos(dl));

    // los totales del 33 no cuadran: aviso, con los datos
    fic = new LeeFichero(DIR.resolve("totales-distintos.n43").toString(), 'a', "ISO-8859-1");
    assertEquals(Codes.WARN, fic.getError());
    // WARN appears both at file level and on the DatosLeidos, and the account data is still
    // returned.
    assertEquals(Codes.WARN, fic.getDatosLeidos()[0].getError());
    assertEquals("210004180200051332:2", pagos(fic.getDatosLeidos()[0]));
  }

  @Test
  void cuentasRepetidasSeUnen() throws Exception {
    // dos ficheros lógicos seguidos (00..88 00..88) con las mismas cuentas
    String texto = Files.readString(Path.of(DOS_CUENTAS));
    // Writing the file twice in a row gives two logical files that contain the same accounts.
    Path doble = Files.writeString(tmp.resolve("doble.n43"), texto + texto);
    LeeFichero fic = new LeeFichero(doble.toString(), 'A', null);
    assertEquals(Codes.OK, fic.getError());
    // Still two payments, not four, so repeated accounts are merged by account number.
    assertEquals(2, fic.getDatosLeidos()[0].getNPagos());
    // Movements are added per account: 2+2 gives 4 and 1+1 gives 2.
    assertEquals("210004180200051332:4 210004180200051333:2", pagos(fic.getDatosLeidos()[0]));
  }

  @Test
  void codigosDeError() throws Exception {
    // 'X' is not an accepted language flag.
    assertEquals(Codes.ERROR_LENGUAJE, lee(DOS_CUENTAS, 'X', null));
    assertEquals(Codes.ERROR_ENCODING, lee(DOS_CUENTAS, 'A', "no-existe"));
    assertEquals(Codes.ERROR_ABRIR_ENTRADA, lee(tmp.resolve("no-existe.n43").toString(), 'A', null));
    Path otro = Files.writeString(tmp.resolve("otro.txt"), "Esto no es un extracto\n");
    assertEquals(Codes.ERROR_NORMA_NO_TRATADA, lee(otro.toString(), 'A', null));
    // registros de norma 43 sin ninguna cuenta cerrada (falta el 33)
    String inicio = String.join("\r\n", Files.readAllLines(Path.of(DOS_CUENTAS)).subList(0, 3));
    Path sinCuentas = Files.writeString(tmp.resolve("sin-cuentas.n43"), inicio);
    // ERROR_FICHERO differs from ERROR_NORMA_NO_TRATADA above: the records are recognised as norm
    // 43, but none completes an account.
    assertEquals(Codes.ERROR_FICHERO, lee(sinCuentas.toString(), 'A', null));
  }

  /**
   * Every failing case must leave getDatosLeidos as an empty array, not null, and that is checked
   * before the code is returned.
   */
  private static Codes lee(String ruta, char lenguaje, String charset) {
    LeeFichero fic = new LeeFichero(ruta, lenguaje, charset);
    assertEquals(0, fic.getDatosLeidos().length);
    return fic.getError();
  }

  private static String pagos(DatosLeidos dl) {
    StringBuilder sb = new StringBuilder();
    for (DatosLeidos.Pago p : dl.getPagos()) {
      // A space is added only before the second and later entries. Each entry is
      // account:movements, for example "210004180200051332:2".
      sb.append(sb.length() > 0 ? " " : "").append(p.getCuenta()).append(':').append(p.getNMovimientos());
    }
    return sb.toString();
  }
}
