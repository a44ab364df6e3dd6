/*
 * Stand-in for the maker's common library (not served by any registry): only the members
 * that the framework calls, written from its callers.
 */
package com.zalraria.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFile {

	/** Writes a zip at zipPath that holds the one file at filePath. */
	public static void doZip(String zipPath, String filePath) throws IOException {
		File file = new File(filePath);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			out.putNextEntry(new ZipEntry(file.getName()));
			Files.copy(file.toPath(), out);
			out.closeEntry();
		} finally {
			out.close();
		}
	}
}
