/*
 * Checks that the singleton cipher restores a string with non-ASCII characters, and that
 * decrypting fails with AEADBadTagException once the stored bytes are changed.
 */
package com.calteto.minsait.editran.utilities.tools.cipher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Base64;

import javax.crypto.AEADBadTagException;

import org.junit.jupiter.api.Test;

class CipherServiceTest {

    @Test
    void cifraDescifraYRechazaTextoAlterado() throws Exception {
        CipherService cifrado = CipherService.getInstance();
        String cifrada = cifrado.encrypt("contraseña-Ñ 1");
        assertNotEquals("contraseña-Ñ 1", cifrada);
        assertEquals("contraseña-Ñ 1", cifrado.decrypt(cifrada));

        byte[] bytes = Base64.getDecoder().decode(cifrada);
        // Flipping one bit of the first decoded byte is enough for the tag check to reject the
        // whole value.
        bytes[0] ^= 1;
        String alterada = Base64.getEncoder().encodeToString(bytes);
        assertThrows(AEADBadTagException.class, () -> cifrado.decrypt(alterada));
    }
}
