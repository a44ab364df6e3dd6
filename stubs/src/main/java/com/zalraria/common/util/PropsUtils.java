/*
 * Stand-in for the maker's common library (not served by any registry): only the members
 * that the framework calls, written from its callers.
 */
package com.zalraria.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class PropsUtils {

	public static Properties load(File file) throws IOException {
		return load(new FileInputStream(file));
	}

	public static Properties load(URL url) throws IOException {
		return load(url.openStream());
	}

	/** Loads a class-path resource of that name. */
	public static Properties load(String name) throws IOException {
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new IOException("Resource not found: " + name);
		}
		return load(in);
	}

	private static Properties load(InputStream in) throws IOException {
		try {
			Properties properties = new Properties();
			properties.load(in);
			return properties;
		} finally {
			in.close();
		}
	}
}
