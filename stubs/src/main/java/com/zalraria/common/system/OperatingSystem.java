/*
 * Stand-in for the maker's common library (not served by any registry): only the members
 * that the framework calls, written from its callers.
 */
package com.zalraria.common.system;

public class OperatingSystem {

	/** 1 on Windows, 0 elsewhere. */
	public static int getOS() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows") ? 1 : 0;
	}
}
