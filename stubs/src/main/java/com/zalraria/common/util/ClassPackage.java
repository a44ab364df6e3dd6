/*
 * Stand-in for the maker's common library (not served by any registry): only the members
 * that the framework calls, written from its callers.
 */
package com.zalraria.common.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassPackage {

	/**
	 * Dotted names of the classes in the package and its subpackages, found through the class
	 * loader in directories and in jars.
	 */
	public static String[] getClasses(String packageName) throws ClassNotFoundException, IOException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClassPackage.class.getClassLoader();
		}
		String path = packageName.replace('.', '/');
		ArrayList<String> names = new ArrayList<String>();
		Enumeration<URL> resources = loader.getResources(path);
		while (resources.hasMoreElements()) {
			URL url = resources.nextElement();
			if (url.getProtocol().equals("jar")) {
				JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
				addJarEntries(jar, path, names);
			} else if (url.getProtocol().equals("file")) {
				addDirectory(new File(URLDecoder.decode(url.getFile(), "UTF-8")), packageName, names);
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Dotted names of the classes in that jar file under the package; "" means all.
	 */
	public static String[] getClasseNamesInPackage(String jarPath, String packageName) {
		ArrayList<String> names = new ArrayList<String>();
		try {
			JarFile jar = new JarFile(jarPath);
			try {
				addJarEntries(jar, packageName.replace('.', '/'), names);
			} finally {
				jar.close();
			}
		} catch (IOException ex) {
			// not a jar: no classes
		}
		return names.toArray(new String[names.size()]);
	}

	private static void addJarEntries(JarFile jar, String path, ArrayList<String> names) {
		Enumeration<JarEntry> entries = jar.entries();
		while (entries.hasMoreElements()) {
			String name = entries.nextElement().getName();
			if (name.startsWith(path) && name.endsWith(".class") && name.indexOf('$') < 0) {
				names.add(name.substring(0, name.length() - 6).replace('/', '.'));
			}
		}
	}

	private static void addDirectory(File dir, String packageName, ArrayList<String> names) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory()) {
				addDirectory(file, packageName + "." + name, names);
			} else if (name.endsWith(".class") && name.indexOf('$') < 0) {
				names.add(packageName + "." + name.substring(0, name.length() - 6));
			}
		}
	}
}
