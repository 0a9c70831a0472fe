/*
 * Tests the FC server that SL_FC starts alongside the SL licence server, using the TCP Cliente. A
 * FIC request names an AEB43 file, a local entity and two more fields. The server keeps one line
 * per account in a data file named after the local and norm, plus a regtots summary, all in
 * Conf.DIRDATOS. GenInformes turns those files into a signed report and a signed totals file and
 * leaves the directory empty. The last two tests use reflection on Planifica: one swaps its static
 * timer to record scheduled dates, and the other calls the private nuevaFecha.
 */
package Servicios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Segur.Firma;
import app.Cliente;
import fc.Conf;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.junit.jupiter.api.Test;

/** Servidor FC (dentro de SL_FC): recuento de cuentas de ficheros AEB43 e informe mensual firmado. */
class FcTest {

  /**
   * The sample is resolved from the test classpath to an absolute path, because the server opens
   * the file by the path sent in the request.
   */
  private static String muestra(String nombre) throws Exception {
    return Path.of(FcTest.class.getResource("/aeb43/" + nombre).toURI()).toString();
  }

  @Test
  void recuentoDeCuentasEInformeMensual() throws Exception {
    Cliente.arrancaSL_FC();
    String fic = muestra("dos-cuentas.n43");
    try (Cliente c = new Cliente(Conf.PORTSRV)) {
      // Both tests share Conf.DIRDATOS and a server started once per JVM, so data left by an
      // earlier test is cleared first.
      for (File f : new File(Conf.DIRDATOS).listFiles()) f.delete();
      assertEquals("T", c.pide("INI"));
      // The first load of a file answers with its format and its account count, here AEB43-2 for
      // the two accounts.
      assertEquals("AEB43-2:--", c.pide("FIC," + fic + ",LOCAL1,C,E"));
      // mismo fichero otra vez, con otro sentido y sin control: suma movimientos y ficheros
      assertEquals("T:--", c.pide("FIC," + fic + ",LOCAL1,N,R"));
      // A missing file and a file that is not AEB43 both get an F:[APIfc] answer, and the session
      // stays open for the next request.
      assertTrue(c.pide("FIC,/no/existe.n43,LOCAL1,C,E").startsWith("F:[APIfc]-"));
      assertTrue(c.pide("FIC," + new File("pom.xml").getAbsolutePath() + ",LOCAL1,C,E").startsWith("F:[APIfc]-"));
      // una línea mal formada termina sólo esa sesión
      assertNull(c.pide("FIC"));
    }
    // A new connection still gets T, showing the server outlived the session that was ended above.
    try (Cliente c = new Cliente(Conf.PORTSRV)) {
      assertEquals("T", c.pide("INI"));
    }
    // SL responde en el mismo proceso
    try (Cliente c = new Cliente(app.Conf.PORTSRV)) {
      assertEquals("2.0", c.pide("INF:"));
    }
    List<String> datos = Files.readAllLines(Path.of(Conf.DIRDATOS, "LOCAL143"));
    // Each account line holds the account, the local, an empty field, norm 43, the direction, then
    // the summed movements and files. Two loads with E and then R turn the direction into *, and
    // the first account reaches 4 movements in 2 files.
    assertEquals(List.of("210004180200051332:LOCAL1::43:*:4:2", "210004180200051333:LOCAL1::43:*:2:2"),
        datos.subList(0, 2));
    assertTrue(datos.get(2).startsWith("TOT:LOCAL1:null:2:"));
    // regtots holds one line per data file: its name, the local, the norm and the number of
    // accounts.
    assertEquals(List.of("LOCAL143:LOCAL1:43:2"), Files.readAllLines(Path.of(Conf.DIRDATOS, "regtots")));

    GenInformes.main(null);
    try {
      List<String> informe = Files.readAllLines(Path.of(Conf.FINFORME));
      // The report's first line is used as the key name when validating both signed files.
      String fecha = informe.get(0);
      assertTrue(informe.containsAll(datos), informe.toString());
      assertTrue(Firma.validaFic(new File(Conf.FINFORME), fecha));
      List<String> totales = Files.readAllLines(Path.of(Conf.FTOTALES));
      assertEquals(List.of(fecha, "Entidad Local: LOCAL1 - Norma: 43 - Num.Cuentas: 2", "SIGNATURE"), totales.subList(0, 3));
      assertTrue(Firma.validaFic(new File(Conf.FTOTALES), fecha));
      // Generating the reports consumes the data files.
      assertEquals(0, new File(Conf.DIRDATOS).listFiles().length);
    } finally {
      new File(Conf.FINFORME).delete();
      new File(Conf.FTOTALES).delete();
    }
  }

  @Test
  void cadaCuentaGuardaSuPropioSentido() throws Exception {
    Cliente.arrancaSL_FC();
    try (Cliente c = new Cliente(Conf.PORTSRV)) {
      for (File f : new File(Conf.DIRDATOS).listFiles()) f.delete();
      // LOCAL2 starts with one account loaded with direction E.
      assertEquals("AEB43-1:--", c.pide("FIC," + muestra("una-cuenta.n43") + ",LOCAL2,C,E"));
      // la primera cuenta cambia de sentido (*); la segunda, nueva, guarda el del fichero (R)
      assertEquals("AEB43-2:--", c.pide("FIC," + muestra("dos-cuentas.n43") + ",LOCAL2,C,R"));
      List<String> datos = Files.readAllLines(Path.of(Conf.DIRDATOS, "LOCAL243"));
      // The account loaded twice shows *, while the account that only the second file brings keeps
      // R with one movement and one file.
      assertEquals("210004180200051332:LOCAL2::43:*:4:2", datos.get(0));
      assertEquals("210004180200051333:LOCAL2::43:R:1:1", datos.get(2));
    } finally {
      for (File f : new File(Conf.DIRDATOS).listFiles()) f.delete();
    }
  }

  @Test
  void unInformeFallidoNoDetieneLaPlanificacion() throws Exception {
    List<Date> fechas = new ArrayList<>();
    // The static timer is replaced by one that only records the date of each task it is given, so
    // nothing actually runs; finally restores the original.
    Field timer = Planifica.class.getDeclaredField("timer");
    timer.setAccessible(true);
    Object real = timer.get(null);
    timer.set(null, new Timer(true) {
      @Override
      public void schedule(TimerTask tarea, Date fecha) { fechas.add(fecha); }
    });
    // un dato que no se puede leer (un directorio) hace fallar el informe
    File ilegible = new File(Conf.DIRDATOS, "ilegible");
    try {
      ilegible.mkdirs();
      Planifica plan = new Planifica();
      plan.new CreaInforme().run();
      // Two dates are recorded even though the report fails, and the later one is in the future,
      // so planning goes on after an error.
      assertEquals(2, fechas.size());
      assertTrue(fechas.get(1).after(new Date()), fechas.toString());
    } finally {
      // The timer is static and shared, so restoring it keeps this stub away from any later test
      // that uses Planifica.
      timer.set(null, real);
      ilegible.delete();
      new File(Conf.FINFORME).delete();
    }
  }

  @Test
  void planificaElInformeElDiaDIAINFDelMesSiguiente() throws Exception {
    SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    // nuevaFecha is private and takes no argument; it works from the date stored through
    // setFechUltInf.
    Method nuevaFecha = Planifica.class.getDeclaredMethod("nuevaFecha");
    nuevaFecha.setAccessible(true);
    Planifica plan = new Planifica();
    // A mid-month date gives day DIAINF of the next month at midnight, and the last minute of a
    // year rolls over to January of the following year.
    Planifica.setFechUltInf(fmt.parse("15-03-2026 10:30"));
    assertEquals(String.format("%02d-04-2026 00:00", Conf.DIAINF), fmt.format(nuevaFecha.invoke(plan)));
    Planifica.setFechUltInf(fmt.parse("31-12-2026 23:59"));
    assertEquals(String.format("%02d-01-2027 00:00", Conf.DIAINF), fmt.format(nuevaFecha.invoke(plan)));
  }
}
