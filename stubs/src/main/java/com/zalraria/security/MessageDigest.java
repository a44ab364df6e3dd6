/*
 * Stand-in for the maker's common library (not served by any registry): only the members
 * that the framework calls, written from its callers.
 */
package com.zalraria.security;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import com.zalraria.common.util.converter.HEX;

public class MessageDigest {

	public static String SHA256(String text) {
		return digest("SHA-256", text);
	}

	public static String SHA512(String text) {
		return digest("SHA-512", text);
	}

	private static String digest(String algorithm, String text) {
		try {
			return HEX.getHexString(java.security.MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
