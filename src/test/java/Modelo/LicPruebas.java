package Modelo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Licencias V2 de prueba, construidas en código como las construye la aplicación de generación.
 */
public class LicPruebas {

  public static final String VIGENTE = "31-12-2999", CADUCADA = "01-01-2000";

  /** Licencia con features generales, un local vigente (dos remotos) y un local caducado. */
  public static LicV2 nueva(String caducidad) {
    LicV2 lic = new LicV2();
    lic.setProducto("ED");
    lic.setServer("SERVIDOR1");
    lic.setHostIDs(new String[] {"HOST1", "HOST2"});
    lic.setVersion("5.1");
    lic.setExpires(caducidad);
    lic.setSO("LINUX");
    lic.getFeatures().add(lic.new Feature("usuarios", "10"));
    lic.getFeatures().add(lic.new Feature("modo", "PRO*"));
    Licencia.Feature antigua = lic.new Feature("antigua", "5");
    antigua.setCaducidad(CADUCADA);
    lic.getFeatures().add(antigua);

    LicV2.EntLocal loc = lic.new EntLocal();
    loc.setCodLocal("LOC1");
    loc.setExpires(VIGENTE);
    loc.getFeatures().add(lic.new Feature("canales", "3"));
    LicV2.EntRemota rem1 = lic.new EntRemota();
    rem1.setCodRemoto("REM1");
    rem1.getFeatures().add(lic.new Feature("canales", "7"));
    LicV2.EntRemota rem2 = lic.new EntRemota();
    rem2.setCodRemoto("REM2");
    rem2.getFeatures().add(lic.new Feature("cifrado", "AES"));
    loc.getRemotos().add(rem1);
    loc.getRemotos().add(rem2);

    LicV2.EntLocal viejo = lic.new EntLocal();
    viejo.setCodLocal("LOC2");
    viejo.setExpires(CADUCADA);
    LicV2.EntRemota rem3 = lic.new EntRemota();
    rem3.setCodRemoto("REM3");
    viejo.getRemotos().add(rem3);
    lic.getLocales().add(loc);
    lic.getLocales().add(viejo);
    return lic;
  }

  /** Genera y firma la licencia en dir con su nombre y la deja también como dir/licencia.dat */
  public static File genera(LicV2 lic, Path dir) throws Exception {
    Files.createDirectories(dir);
    File fic = lic.toFile(dir.resolve(lic.genNombre()).toString());
    lic.firmar();
    Files.copy(fic.toPath(), dir.resolve(Conf.LICDEF), StandardCopyOption.REPLACE_EXISTING);
    return fic;
  }
}
