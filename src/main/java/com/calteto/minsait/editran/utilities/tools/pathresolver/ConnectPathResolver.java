package com.calteto.minsait.editran.utilities.tools.pathresolver;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang.SystemUtils;

@Slf4j
public class ConnectPathResolver {

    /** Environment variable definition to get the Editran Connect installation path. */
    public static final String ENV_EDITRAN_CONNECT_HOME = "EDITRAN_CONNECT_HOME";

    /** Environment variable property file to get the Editran Connect installation path. */
    public static final String ENV_FILE = "Env.conf";

    /** Default route to the Connect structure. */
    public static final String EDITRAN_CONNECT_WINDOWS = "C:\\EditranConnect";

    /** Default route to the Connect structure. */
    public static final String EDITRAN_CONNECT_LINUX = "/opt/EditranConnect";

    /**
     * Checks if the operating system is Windows.
     *
     * @return {@code true} if the operating system is Windows
     */
    private static boolean isWindowsOS() {
        return (SystemUtils.OS_NAME.toLowerCase().contains("win"));
    }

    /**
     * Resolves the installation root and appends folder to it. The default depends on the OS. On
     * Windows a non-empty EDITRAN_CONNECT_HOME replaces it; otherwise Env.conf supplies it when it
     * defines that key. A null folder returns the root alone.
     */
    public static String getFolderPath(String folder) {
        String folderPath = "";
        String path = EDITRAN_CONNECT_WINDOWS;

        if (!isWindowsOS()) {
            path = EDITRAN_CONNECT_LINUX;
        }

        try {

            // The environment variable is only read on Windows; otherwise the property file is used.
            String value = null;
            if (isWindowsOS()) {
                value = System.getenv().get(ENV_EDITRAN_CONNECT_HOME);
            }
            if (value != null && !value.isEmpty()) {
                path = value;
            } else {
                // Env.conf is a relative name, so it is looked up in the process working
                // directory.
                File f = new File(ENV_FILE);

                if (f.exists()) {
                    Properties p = new Properties();
                    try (FileReader fr = new FileReader(ENV_FILE)) {
                        p.load(fr);
                    }
                    path = p.getProperty(ENV_EDITRAN_CONNECT_HOME, path);
                } else {
                    log.warn("GetFolderPath - Environment variable {} does not exist or is invalid. The default value {} is taken as the license file path.", ENV_EDITRAN_CONNECT_HOME, path);
                }

            }

        } catch (Exception e) {
            // Any failure while reading keeps the path already chosen, normally the OS default.
            log.error("GetFolderPath - Error getting environment variable {}. The default value {} is taken as the license file path.", ENV_EDITRAN_CONNECT_HOME, path, e);
        }

        folderPath = path;
        if (folder != null) {

            if (!isWindowsOS()) {
                // Callers may pass Windows-style separators; "\lic" becomes
                // "/opt/EditranConnect/lic" here.
                folder = folder.replace("\\", "/");
            }

            // No separator is inserted, so folder must start with one.
            folderPath = folderPath.concat(folder);
        }

        return folderPath;
    }
}
