package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import static com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.TipoValidacion.Estricta;
import static com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.TipoValidacion.Permisiva;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.InformeNorma43;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43.beans.RegistrosMovimiento;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Codes;
import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.Parametros.Lenguaje;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Norma43AEBUnmarshaller: las tres formas de entrada y las comprobaciones del extracto. Líneas de
 * dos-cuentas.n43: 0=00, 1=11, 2=22 (haber), 3=23, 4=22 (debe), 5=24, 6=33, 7=11, 8=22, 9=33, 10=88.
 */
class Norma43AEBUnmarshallerTest {

  static final Path DIR = Path.of("src/test/resources/aeb43");
  static final String DOS_CUENTAS = DIR.resolve("dos-cuentas.n43").toString();
  static final String CS = "ISO-8859-1";

  @Test
  void porFicheroRutaYTexto() throws Exception {
    InformeNorma43 porFichero = new Norma43AEBUnmarshaller().unmarshall(new File(DOS_CUENTAS), Permisiva, CS);
    assertEquals(0, abiertos(), "el fichero se cierra al acabar");
    Norma43AEBUnmarshaller n43 = new Norma43AEBUnmarshaller();
    InformeNorma43 porRuta = n43.unmarshall(DOS_CUENTAS, Permisiva, Lenguaje.ASCII, null);
    assertEquals(Codes.OK, n43.getError());
    InformeNorma43 porTexto = new Norma43AEBUnmarshaller().unmarshall(texto(lineas()), Estricta, CS);
    assertEquals(porFichero.toString(), porRuta.toString());
    assertEquals(porFichero.toString(), porTexto.toString());
    assertNotNull(porTexto.getRegCabeceraFichero());
    assertNotNull(porTexto.getRegFinalFichero());
    assertEquals(2, porTexto.getRegistrosCuentas().size());
    // el 23 y el 24 van con el 22 que les precede
    List<RegistrosMovimiento> movs = porTexto.getRegistrosCuentas().get(0).getRegistrosMovimientos();
    assertEquals(2, movs.size());
    assertEquals("00000000050000", movs.get(0).getRegPrincipalMovimiento().getImporte());
    assertEquals(1, movs.get(0).getRegistrosCompConcepto().size());
    assertNull(movs.get(0).getRegCompEquivalencia());
    assertNull(movs.get(1).getRegistrosCompConcepto());
    assertNotNull(movs.get(1).getRegCompEquivalencia());

    // por ruta, un fallo da null y su código; por fichero, la excepción llega al llamador
    n43 = new Norma43AEBUnmarshaller();
    assertNull(n43.unmarshall("no-existe.n43", Permisiva, Lenguaje.ASCII, null));
    assertEquals(Codes.ERROR_ABRIR_ENTRADA, n43.getError());
    assertThrows(FileNotFoundException.class,
        () -> new Norma43AEBUnmarshaller().unmarshall(new File("no-existe.n43"), Permisiva, CS));
  }

  @Test
  void totalesYSaldosDelRegistro33() throws Exception {
    assertEquals(Codes.OK, codigo(texto(lineas()), Permisiva));
    // total al haber declarado 600,00 con 500,00 reales
    assertEquals(Codes.WARN, codigo(Files.readString(DIR.resolve("totales-distintos.n43")), Permisiva));
    assertEquals(Codes.WARN, codigo(cambia(9, 40, "00002"), Permisiva));          // nº de apuntes al haber
    assertEquals(Codes.WARN, codigo(cambia(9, 60, "00000000020001"), Permisiva)); // saldo final
    assertEquals(Codes.WARN, codigo(cambia(9, 11, "0200051334"), Permisiva));     // cuenta distinta de la del 11
    assertEquals(Codes.WARN, codigo(cambia(10, 21, "000008"), Permisiva));        // nº de registros del 88
  }

  @Test
  void ordenDeLosRegistros() throws Exception {
    // un 33 tras otro 33 es un registro no válido (antes, NullPointerException)
    UnmarshallException e = assertThrows(UnmarshallException.class, () -> codigo(inserta(7, 6), Permisiva));
    assertTrue(e.getMessage().contains("La linea no es un registro valido"), e.getMessage());
    // un 00 fuera de sitio se descarta y el resto se lee
    Norma43AEBUnmarshaller n43 = new Norma43AEBUnmarshaller();
    assertEquals(2, n43.unmarshall(inserta(2, 0), Permisiva, CS).getRegistrosCuentas().size());
    assertEquals(Codes.OK, n43.getError());
    // un 22 tras el 33
    assertThrows(UnmarshallException.class, () -> codigo(inserta(7, 2), Permisiva));
    // cuenta sin movimientos (33 tras el 11): sólo en Permisiva
    List<String> l = lineas();
    String sinMovs = texto(List.of(l.get(0), l.get(7), pon(pon(l.get(9), 40, "0".repeat(19)), 59, "100000000010000"),
        pon(l.get(10), 21, "000002")));
    assertEquals(Codes.OK, codigo(sinMovs, Permisiva));
    assertThrows(UnmarshallException.class, () -> codigo(sinMovs, Estricta));
    // la segunda cuenta, sin movimientos, no recibe un movimiento vacío
    String segundaSinMovs = texto(List.of(l.get(0), l.get(1), l.get(2), l.get(3), l.get(4), l.get(5), l.get(6), l.get(7),
        pon(pon(l.get(9), 40, "0".repeat(19)), 59, "100000000010000"), pon(l.get(10), 21, "000008")));
    assertNull(n43.unmarshall(segundaSinMovs, Permisiva, CS).getRegistrosCuentas().get(1).getRegistrosMovimientos());
    assertEquals(Codes.OK, n43.getError());
    // un 11 fuera de sitio se descarta con un aviso y el resto se lee (antes, NullPointerException)
    assertEquals(n43.unmarshall(texto(lineas()), Permisiva, CS).toString(), n43.unmarshall(inserta(3, 1), Permisiva, CS).toString());
    assertEquals(Codes.OK, n43.getError());
    // un 23 en la primera línea es un registro no válido
    e = assertThrows(UnmarshallException.class, () -> codigo(texto(List.of(l.get(3))), Permisiva));
    assertTrue(e.getMessage().contains("La linea no es un registro valido"), e.getMessage());
  }

  @Test
  void fechasDeLosMovimientos() throws Exception {
    assertEquals(Codes.OK, codigo(texto(lineas()), Estricta));
    // fecha valor imposible: aviso en los dos modos (antes, en Estricta, NullPointerException)
    assertEquals(Codes.WARN, codigo(cambia(8, 17, "241301"), Permisiva));
    assertEquals(Codes.WARN, codigo(cambia(8, 17, "241301"), Estricta));
    // cargo con fecha valor anterior a la de operación: aviso sólo en Estricta
    assertEquals(Codes.OK, codigo(cambia(4, 17, "240109"), Permisiva));
    assertEquals(Codes.WARN, codigo(cambia(4, 17, "240109"), Estricta));
    // operación anterior a la fecha inicial del extracto
    assertEquals(Codes.WARN, codigo(cambia(8, 11, "231231"), Permisiva));
    // fecha inicial imposible en el 11: aviso (antes, NullPointerException)
    assertEquals(Codes.WARN, codigo(cambia(7, 21, "241301"), Permisiva));
    // una divisa vacía no es válida
    assertFalse(new Campo("Clave de divisa", 48, 50, 3, FormatoCampo.DIVISA).validar(""));
  }

  @Test
  void lecturaDeLasLineas() throws Exception {
    Norma43AEBUnmarshaller n43 = new Norma43AEBUnmarshaller();
    // líneas cortas sin fin de línea al final (antes, el último registro se repetía sin fin)
    List<String> cortas = new ArrayList<>(lineas().stream().map(String::stripTrailing).toList());
    assertEquals(2, n43.unmarshall(texto(cortas), Estricta, CS).getRegistrosCuentas().size());
    // una línea vacía entre líneas cortas
    cortas.add(7, "");
    assertEquals(2, n43.unmarshall(texto(cortas), Estricta, CS).getRegistrosCuentas().size());
    // una línea de espacios en medio no corta la lectura
    List<String> l = lineas();
    l.add(7, " ".repeat(80));
    assertEquals(2, n43.unmarshall(texto(l), Permisiva, CS).getRegistrosCuentas().size());
    assertEquals(Codes.OK, n43.getError());
    // el mismo lector, tras un aviso, da OK con un extracto correcto
    n43.unmarshall(Files.readString(DIR.resolve("totales-distintos.n43")), Permisiva, CS);
    assertEquals(Codes.WARN, n43.getError());
    n43.unmarshall(texto(lineas()), Permisiva, CS);
    assertEquals(Codes.OK, n43.getError());
    // un error de lectura no se toma por el fin de los datos
    StringReader cerrado = new StringReader(texto(lineas()));
    cerrado.close();
    assertThrows(IOException.class, () -> Norma43AEBUnmarshaller.leerRegistro(cerrado, CS, ""));
  }

  /** Veces que este proceso tiene abierto el fichero dos-cuentas.n43 */
  private static long abiertos() throws IOException {
    long n = 0;
    for (File fd : new File("/proc/self/fd").listFiles()) {
      n += fd.getCanonicalPath().endsWith("dos-cuentas.n43") ? 1 : 0;
    }
    return n;
  }

  private static Codes codigo(String texto, TipoValidacion tv) throws Exception {
    Norma43AEBUnmarshaller n43 = new Norma43AEBUnmarshaller();
    n43.unmarshall(texto, tv, CS);
    return n43.getError();
  }

  private static List<String> lineas() throws IOException {
    return new ArrayList<>(Files.readAllLines(Path.of(DOS_CUENTAS)));
  }

  private static String texto(List<String> l) {
    return String.join("\r\n", l);
  }

  /** La línea con valor escrito desde la posición pos (1..80). */
  private static String pon(String linea, int pos, String valor) {
    return linea.substring(0, pos - 1) + valor + linea.substring(pos - 1 + valor.length());
  }

  private static String cambia(int n, int pos, String valor) throws IOException {
    List<String> l = lineas();
    l.set(n, pon(l.get(n), pos, valor));
    return texto(l);
  }

  /** El extracto con una copia de la línea copia puesta en la posición n. */
  private static String inserta(int n, int copia) throws IOException {
    List<String> l = lineas();
    l.add(n, l.get(copia));
    return texto(l);
  }
}
