/*
 * Stand-in for the maker's common library (not served by any registry): only the members
 * that the framework calls, written from its callers.
 */
package com.zalraria.common.util;

public class Machine {

	public static int getAvailableProcessorsCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static String getSummary() {
		Runtime runtime = Runtime.getRuntime();
		return "OS = " + System.getProperty("os.name") + " " + System.getProperty("os.version") + "\n"
				+ "Architecture = " + System.getProperty("os.arch") + "\n"
				+ "Cores = " + getAvailableProcessorsCores() + "\n"
				+ "Memory (free/total/max) = " + runtime.freeMemory() + "/" + runtime.totalMemory() + "/" + runtime.maxMemory();
	}
}
