/*
 * Encrypts and decrypts byte arrays with one AES key built from aesKey. A static block prepares
 * both ciphers once, and encrypt and decrypt each run a single doFinal on them. Either method
 * returns null instead of throwing when anything fails.
 */
package com.abc.sdk.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	private static Cipher encryptCipher;
	private static Cipher decryptCipher;
	public static String encryptTag = "en";
	public static String decryptTag = "de";
	// 对称密钥
	private static String aesKey = "YOUR_AES_KEY_16B";

	static {
		try {
			// If this setup throws, the ciphers stay null and every later call returns null.
			byte[] keyBytes = aesKey.getBytes("ASCII");
			SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
			encryptCipher = Cipher.getInstance("AES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			decryptCipher = Cipher.getInstance("AES");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Java借助JCE框架进行操作的
	// 解密
	public static byte[] decrypt(byte[] data) {
		byte[] encoded = null;
		try {
			encoded = decryptCipher.doFinal(data);
		} catch (Exception e) {
		}
		return encoded;
	}

	// 加密
	public static byte[] encrypt(byte[] data) {
		byte[] decoded = null;
		try {
			decoded = encryptCipher.doFinal(data);
		} catch (Exception e) {
		}
		return decoded;
	}

}
