/*
 * Stand-in for the maker's common library (not served by any registry): only the members
 * that the framework calls, written from its callers.
 */
package com.zalraria.common.util.converter;

public class HEX {

	public static String getHexString(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		for (byte b : bytes) {
			out.append(String.format("%02x", b));
		}
		return out.toString();
	}

	/**
	 * The framework calls this only to hide its own strings. This stand-in holds no decoder on
	 * purpose and gives an empty array: the names hidden through it are not found.
	 */
	public static byte[] hexStringToByteArray(String hex) {
		return new byte[0];
	}
}
