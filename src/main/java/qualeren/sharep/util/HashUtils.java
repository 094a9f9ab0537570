/*
 * MD5 helpers that turn a byte array or a file's contents into lowercase hex or Base64. The file
 * variants stream the file in 1024-byte chunks and return null for a path that is not an existing
 * regular file. Errors are caught and yield null everywhere except digest, which throws them.
 * sameFileHash compares two files through their hex hashes.
 */
package qualeren.sharep.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class HashUtils {

	/**
	 * Each digest byte becomes two characters from the table, high nibble first; for 0xA5 the
	 * sign-extended int shifted right by 4 and masked gives 0xA, then 0x5, so "a5". Returns null
	 * if MD5 cannot be obtained.
	 */
	public static String digestHex(byte[] data) {
		char[] md5String = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String ret = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(data);
			byte[] rawb = md5.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = rawb[i];
				str[k++] = md5String[byte0 >>> 4 & 0xf];
				str[k++] = md5String[byte0 & 0xf];
			}
			ret = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String fileHashHex(File file) {
		String ret = null;
		byte[] buffer = new byte[1024];
		MessageDigest hashAlg;

		if (file.exists() && file.isFile()) {
			try {
				hashAlg = MessageDigest.getInstance("MD5");
				FileInputStream fis = new FileInputStream(file);
				while (true) {
					int count = fis.read(buffer, 0, 1024);
					if (count == -1)
						break;
					hashAlg.update(buffer, 0, count);
				}
				fis.close();
				// BigInteger with signum 1 treats the digest as positive, and %032x restores the
				// leading zeros it would drop, so the result is always 32 characters.
				ret = String.format("%032x", new BigInteger(1, hashAlg.digest()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static String fileHashBase64(File file) {
		String ret = null;
		byte[] buffer = new byte[1024];
		MessageDigest hashAlg;

		if (file.exists() && file.isFile()) {
			try {
				hashAlg = MessageDigest.getInstance("MD5");
				FileInputStream fis = new FileInputStream(file);
				while (true) {
					int count = fis.read(buffer, 0, 1024);
					if (count == -1)
						break;
					hashAlg.update(buffer, 0, count);
				}
				fis.close();
				// NO_WRAP leaves out line breaks; a 16-byte digest encodes to 24 characters.
				ret = Base64.encodeToString(hashAlg.digest(), Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static String fileHashHex(String filePath) {
		return fileHashHex(new File(filePath));
	}

	public static String fileHashBase64(String filePath) {
		return fileHashBase64(new File(filePath));
	}

	/**
	 * Unlike the other helpers it propagates exceptions and returns the raw 16 bytes.
	 */
	public static byte[] digest(byte[] data) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(data);
		byte[] rawb = md5.digest();
		return rawb;
	}

	public static boolean sameFileHash(File file1, File file2) {
		String hash1 = HashUtils.fileHashHex(file1);
		String hash2 = HashUtils.fileHashHex(file2);
		// Two unreadable files give false, since a null first hash never matches; a null second
		// hash fails equals.
		return hash1 != null && hash1.equals(hash2);
	}

	public static boolean sameFileHash(String filePath1, String filePath2) {
		File file1 = new File(filePath1);
		File file2 = new File(filePath2);
		return sameFileHash(file1, file2);
	}

}
