package com.calteto.minsait.editran.utilities.tools.cipher;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherService implements ICipherService {

	private static final String KEY_BYTE_STRING = "Y5Fsau1hUo0gQinZ";
	private static final String IV_BYTE_STRING = "Vmc45Y1imA1c";

	private static CipherService instance = null;
	private static SecretKey clave;
	private static GCMParameterSpec gcmParameterSpec;

	private CipherService() throws NoSuchAlgorithmException, NoSuchPaddingException {

		//1. Get KEY and IV
		byte[] keyBytes = KEY_BYTE_STRING.getBytes(StandardCharsets.ISO_8859_1);
		byte[] ivBytes = IV_BYTE_STRING.getBytes(StandardCharsets.ISO_8859_1);
		
		//2.  Create Secret KEY
		clave = new SecretKeySpec(keyBytes, "AES");
		
		//3.  Create Secret IV
		gcmParameterSpec = new GCMParameterSpec(128, ivBytes);
	}

	public static synchronized CipherService getInstance() throws NoSuchAlgorithmException, NoSuchPaddingException {
		if (instance == null) {
			instance = new CipherService();
		}
		return instance;
	}

	@Override
	public synchronized String encrypt(String passDecrypt)
			throws InvalidKeyException, InvalidAlgorithmParameterException, ShortBufferException,
			IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException, NoSuchAlgorithmException {

		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// 1. Recuperar el String en un array de bytes
		byte[] entrada = passDecrypt.getBytes(StandardCharsets.ISO_8859_1);
		// 2. Inicializar el proces de encriptado (1 = Encrypt)
		cipher.init(Cipher.ENCRYPT_MODE, clave, gcmParameterSpec);

		// 3. Encriptamos correctamente teniendo en cuenta nuestro kesize y la longitud
		// del String.
		byte[] cipherText = new byte[cipher.getOutputSize(entrada.length)];
		int ctLength = cipher.update(entrada, 0, entrada.length, cipherText, 0);
		cipher.doFinal(cipherText, ctLength);

		// 4. Codificamos el finishedbyte en Base64
		return Base64.getEncoder().encodeToString(cipherText);
	}

	@Override
	public synchronized String decrypt(String passEncrypt)
			throws InvalidKeyException, InvalidAlgorithmParameterException, ShortBufferException,
			IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException, NoSuchAlgorithmException {

		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// 1. Decodificamos el String en Base64 a bytes
		byte[] entrada = Base64.getDecoder().decode(passEncrypt);
		// 2. Inicializar el proceso de descifrado (2 = Decrypt)
		cipher.init(Cipher.DECRYPT_MODE, clave, gcmParameterSpec);

		// 3. Desencriptamos correctamente teniendo en cuenta nuestro kesize y la
		// longitud del String.
		byte[] plainText = new byte[cipher.getOutputSize(entrada.length)];
		int ptLength = cipher.update(entrada, 0, entrada.length, plainText, 0);
		cipher.doFinal(plainText, ptLength);

		// 4. Convertimos los bytes descifrados a String
		return new String(plainText, StandardCharsets.ISO_8859_1);
	}

}
