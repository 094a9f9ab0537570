/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters, or
 * an empty string if MD5 or UTF-8 is unavailable; a null argument throws, since only those two
 * exceptions are caught.
 */
package com.abc.sdk.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5(String password) {
		MessageDigest messageDigest;
		String encoded = "";
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(password.getBytes("UTF-8"));
			byte[] bytes = messageDigest.digest();
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// toHexString drops the leading zero, so byte 0x0A gives "a" and is padded to
				// "0a", keeping two characters per byte.
				if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
					buf.append("0").append(Integer.toHexString(0xFF & bytes[i]));
				} else {
					buf.append(Integer.toHexString(0xFF & bytes[i]));
				}
			}
			encoded = buf.toString();
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}
		return encoded;
	}
}
