package com.calteto.minsait.editran.utilities.tools.pathresolver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Cada caso corre en otra JVM: así se eligen el sistema operativo (os.name), la variable de entorno y el
 * directorio de trabajo en que se busca Env.conf.
 */
class ConnectPathResolverTest {

    @TempDir
    Path dir;

    /** Escribe "=>" y la ruta de cada carpeta de los argumentos ("-" = null). */
    public static void main(String[] carpetas) {
        for (String carpeta : carpetas) {
            System.out.println("=>" + ConnectPathResolver.getFolderPath("-".equals(carpeta) ? null : carpeta));
        }
    }

    private List<String> rutas(String os, Path trabajo, String entorno, String... carpetas) throws Exception {
        List<String> orden = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dos.name=" + os, "-cp", System.getProperty("java.class.path"), ConnectPathResolverTest.class.getName()));
        orden.addAll(List.of(carpetas));
        ProcessBuilder pb = new ProcessBuilder(orden).directory(trabajo.toFile()).redirectErrorStream(true);
        pb.environment().remove(ConnectPathResolver.ENV_EDITRAN_CONNECT_HOME);
        if (entorno != null) {
            pb.environment().put(ConnectPathResolver.ENV_EDITRAN_CONNECT_HOME, entorno);
        }
        Process proceso = pb.start();
        List<String> salida = new String(proceso.getInputStream().readAllBytes()).lines().toList();
        assertEquals(0, proceso.waitFor(), String.join("\n", salida));
        return salida.stream().filter(l -> l.startsWith("=>")).map(l -> l.substring(2)).toList();
    }

    @Test
    void resuelveLaCarpetaSegunSistemaEnvConfYEntorno() throws Exception {
        Path sinConf = Files.createDirectory(dir.resolve("sin-conf"));
        Path conConf = Files.createDirectory(dir.resolve("con-conf"));
        Files.writeString(conConf.resolve(ConnectPathResolver.ENV_FILE), "EDITRAN_CONNECT_HOME=/srv/connect\n");

        // Linux: la variable de entorno no se lee; sin Env.conf, la carpeta por defecto; separadores de Windows cambiados
        assertEquals(List.of("/opt/EditranConnect/lic/x", "/opt/EditranConnect"), rutas("Linux", sinConf, "/entorno", "\\lic\\x", "-"));
        assertEquals(List.of("/srv/connect/lic"), rutas("Linux", conConf, "/entorno", "/lic"));
        // Env.conf sin la clave: la carpeta por defecto
        Path otraConf = Files.createDirectory(dir.resolve("otra-conf"));
        Files.writeString(otraConf.resolve(ConnectPathResolver.ENV_FILE), "OTRA=/srv/otra\n");
        assertEquals(List.of("/opt/EditranConnect/lic", "/opt/EditranConnect"), rutas("Linux", otraConf, null, "/lic", "-"));
        // Windows: la variable de entorno manda sobre Env.conf; sin ella ni Env.conf, la carpeta por defecto
        assertEquals(List.of("D:\\Connect\\lic"), rutas("Windows 10", conConf, "D:\\Connect", "\\lic"));
        assertEquals(List.of("C:\\EditranConnect\\lic"), rutas("Windows 10", sinConf, null, "\\lic"));
    }
}
