package com.calteto.minsait.editran.utilities.tools.keystore;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Crea con keytool (el del JDK que ejecuta las pruebas) los almacenes PKCS12 de las pruebas: una clave EC
 * con su certificado autofirmado por llamada.
 */
public final class Keytool {

    private Keytool() {
    }

    public static void generaClave(Path almacen, String clave, String alias, String dname, String... extra) throws Exception {
        List<String> orden = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-noprompt", "-storetype", "PKCS12", "-keystore", almacen.toString(), "-storepass", clave,
                "-alias", alias, "-keyalg", "EC", "-dname", dname));
        orden.addAll(List.of(extra));
        Process proceso = new ProcessBuilder(orden).redirectErrorStream(true).start();
        String salida = new String(proceso.getInputStream().readAllBytes());
        if (proceso.waitFor() != 0) {
            throw new IllegalStateException("keytool: " + salida);
        }
    }
}
