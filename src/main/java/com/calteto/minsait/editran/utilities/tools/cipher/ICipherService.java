/*
 * Declares a reversible transformation of password strings: encrypt produces an encoded ciphertext
 * string and decrypt turns it back into the original text. CipherService implements it with AES in
 * GCM mode and Base64 text.
 */
package com.calteto.minsait.editran.utilities.tools.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * Servicio para cifrar y descifrar contraseñas con AES.
 */
public interface ICipherService {

    /**
     * The checked exceptions come from JCE cipher lookup, initialisation and finalisation, passed
     * straight to the caller.
     */
    String encrypt(String passDecrypt)
            throws InvalidKeyException, InvalidAlgorithmParameterException, ShortBufferException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException, NoSuchAlgorithmException;

    /**
     * Input must be output of encrypt from the same key setup; altered or foreign text fails when
     * the cipher is finalised.
     */
    String decrypt(String passEncrypt)
            throws InvalidKeyException, InvalidAlgorithmParameterException, ShortBufferException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException, NoSuchAlgorithmException;

}
