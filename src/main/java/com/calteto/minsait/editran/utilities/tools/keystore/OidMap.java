package com.calteto.minsait.editran.utilities.tools.keystore;

import java.util.Map;

/**
 * Palabras clave de los atributos que X500Principal no nombra por sí mismo, para
 * {@code X500Principal.getName(formato, OidMap.getOidMap())}: sin ellas esos atributos salen como OID.
 */
public final class OidMap {

    private static final Map<String, String> OID_MAP = Map.of(
            "2.5.4.4", "SURNAME",
            "2.5.4.5", "SERIALNUMBER",
            "2.5.4.12", "TITLE",
            "2.5.4.42", "GIVENNAME",
            "2.5.4.97", "ORGANIZATIONIDENTIFIER",
            "1.2.840.113549.1.9.1", "EMAILADDRESS");

    private OidMap() {
    }

    /**
     * @return mapa inmutable de OID a palabra clave.
     */
    public static Map<String, String> getOidMap() {
        return OID_MAP;
    }
}
