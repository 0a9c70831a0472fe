/*
 * Maps bank concept codes 1 to 17, 98 and 99 to message keys and turns a code into a localized
 * description. The map is filled once when the class loads. Each description lookup loads the
 * i18n.MessagesBundle bundle through UTF8Control.
 */
package com.calteto.minsait.editran.utilities.FileFormatContentReader.AEB43;

import com.calteto.minsait.editran.utilities.FileFormatContentReader.utilidades.UTF8Control;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public class ConceptosComunes {

    /**
     * Each key is "CCI" followed by the code padded to two digits.
     */
    private static final HashMap<Integer, String> conceptosComunes = new HashMap<Integer, String>();

    static {
        conceptosComunes.put(1, "CCI01");
        conceptosComunes.put(2, "CCI02");
        conceptosComunes.put(3, "CCI03");
        conceptosComunes.put(4, "CCI04");
        conceptosComunes.put(5, "CCI05");
        conceptosComunes.put(6, "CCI06");
        conceptosComunes.put(7, "CCI07");
        conceptosComunes.put(8, "CCI08");
        conceptosComunes.put(9, "CCI09");
        conceptosComunes.put(10, "CCI10");
        conceptosComunes.put(11, "CCI11");
        conceptosComunes.put(12, "CCI12");
        conceptosComunes.put(13, "CCI13");
        conceptosComunes.put(14, "CCI14");
        conceptosComunes.put(15, "CCI15");
        conceptosComunes.put(16, "CCI16");
        conceptosComunes.put(17, "CCI17");
        conceptosComunes.put(98, "CCI98");
        conceptosComunes.put(99, "CCI99");
    }

    /**
     * Returns the shared map itself, so a caller's put or remove changes later description
     * lookups.
     */
    public static HashMap<Integer, String> getConceptos() {
        return conceptosComunes;
    }

    /*
     * Si currentLocale es null se utiliza el Locale por defecto de la
     * maquina.
     */
    public static String getDescripcionConcepto(Integer codigoConcepto, Locale currentLocale) {

        // Unknown codes such as 18, and null, return an empty string before any bundle is loaded.
        if (conceptosComunes.get(codigoConcepto) == null) {
            return "";
        }

        if (currentLocale == null) {

            currentLocale = Locale.getDefault();
        }

        ResourceBundle messages = ResourceBundle.getBundle("i18n.MessagesBundle", currentLocale,
                new UTF8Control());

        // ResourceBundle.getString throws MissingResourceException if the bundle lacks the key.
        return messages.getString(conceptosComunes.get(codigoConcepto));
    }
}
