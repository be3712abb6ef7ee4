/*
 * Static DES encryption and decryption of byte arrays through one helper that differs only in
 * cipher mode.
 */
package com.iflytek.utility;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding with an 8-byte key (see ProductClientKey). Returns null when the data can't
 * be processed.
 */
public class DESEncrypter {

	public static byte[] desEncrypt(byte[] data, byte[] key) {
		return des(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] desDecrypt(byte[] data, byte[] key) {
		return des(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] des(int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// DESKeySpec takes the first 8 bytes of the key and throws on a shorter key; that, bad
			// padding on decrypt or any other failure prints the trace and returns null.
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
