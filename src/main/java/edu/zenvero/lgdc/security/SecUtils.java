package edu.zenvero.lgdc.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hashing for the registry.
 */
public class SecUtils {

	private SecUtils() {
	}

	/**
	 * SHA-512 of the salt followed by the UTF-8 bytes of the password.
	 * 
	 * @return the 64-byte digest
	 */
	public static byte[] getSHA512(char[] password, byte[] salt)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("SHA-512");
		// The salt goes in before the password, so verification must feed the same salt in the
		// same order. The same salt and password always give the same 64 bytes.
		md.update(salt);
		return md.digest(new String(password).getBytes("UTF-8"));
	}
}
