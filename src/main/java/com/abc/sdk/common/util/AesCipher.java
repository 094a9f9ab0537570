/*
 * Encrypts and decrypts strings with AES through one lazily created shared instance, whose key
 * spec and two ciphers are built once in init. The static encryptBase64 and decryptBase64 helpers
 * turn UTF-8 text into Base64 ciphertext and back. They return an empty string on null input or on
 * any logged failure, while the instance methods return null instead.
 */
package com.abc.sdk.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private static String aesKey = "AES_KEY_16_BYTES";
	private SecretKeySpec keySpec;
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	
	private static AesCipher instance = null;
	
	private AesCipher() {
		init();
	}
	
	/**
	 * Synchronized so that only one instance, and therefore only one init, is ever created; its
	 * ciphers are reused by every later call.
	 */
	public static synchronized AesCipher getInstance(){
		if(instance == null){
			instance = new AesCipher();
		}
		return instance;
	}

	/**
	 * Empty input makes encrypt return null, so the Base64 step throws inside the try and the
	 * method returns an empty string. DEFAULT flags wrap the encoded output in lines.
	 */
	public static String encryptBase64(String originStr) {
		if (originStr == null) {
			return "";
		}

		try {
			final byte[] originBytes = originStr.getBytes("utf-8");
			byte[] encrypt = AesCipher.getInstance().encrypt(originBytes);
			String encryptBase64 = Base64.encodeToString(encrypt,Base64.DEFAULT);
			return encryptBase64;
		} catch (Exception e) {
			Logger.logErrorTagged("SE.DO_ENCRYPT_BASE64(...)", e.getLocalizedMessage());
		}
		return "";
	}
	
	public static String decryptBase64(String originStr){
		if (originStr == null) {
			return "";
		}

		try {
			byte[] base64Bytes = Base64.decode(originStr,Base64.DEFAULT);
			byte[] en = AesCipher.getInstance().decrypt(base64Bytes,0,base64Bytes.length);
			String value = new String(en,"utf-8");

			return value;
		} catch (Exception e) {
			Logger.logErrorTagged("SE.DO_DECRYPT_BASE64(...)", e.getLocalizedMessage());
		}
		return "";
	}
	
	/**
	 * On failure the error is only logged and unset fields stay null, so later encrypt and decrypt
	 * calls fail inside their own try and return null.
	 */
	private void init(){
		try{
			byte aesKeyBytes[] = aesKey.getBytes("ASCII");
			keySpec = new SecretKeySpec(aesKeyBytes, "AES");
			encryptCipher = Cipher.getInstance("AES");
		    encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);	 
		    decryptCipher = Cipher.getInstance("AES");
		    decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
		} catch (Exception e) {
			Logger.logErrorTagged("init() - ", e.getLocalizedMessage());
		}
	}	

	public byte[] encrypt(byte[] bytes) {
		if( bytes != null && bytes.length > 0 ) {
			try {
				byte[] encVal = encryptCipher.doFinal(bytes);
				return encVal;
			} catch (Exception e) {
				Logger.logErrorTagged("SE.encrypt(...)", e.getLocalizedMessage());
			}
		}
		return null;
	}

	public byte[] decrypt(byte[] bytes, int offset, int length) {
		if( bytes != null && length > 0 ) {
			try {
				byte[] decryptedBytes = decryptCipher.doFinal(bytes,offset,length);
				return decryptedBytes;
			} catch (Exception e) {
				Logger.logErrorTagged("SE.decrypt(...)", e.getLocalizedMessage());
			}
		}
		return null;
	}

}
