/*
 * Computes SHA-512 over a string's UTF-8 bytes and returns either the raw 64-byte digest or,
 * through Hex.toHex, a 128-character lowercase hex string.
 */
package nl.obrorex.polertiek.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Hashing {

	private Hashing() {
	}

	public static byte[] sha512Bytes(final String pString) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		final MessageDigest digest = MessageDigest.getInstance("SHA-512");
		// A fixed UTF-8 encoding makes the same string hash the same whatever the platform's
		// default charset is.
		digest.update(pString.getBytes("UTF-8"));
		return digest.digest();
	}

	public static String sha512String(final String pString) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		return Hex.toHex(Hashing.sha512Bytes(pString));
	}
}
