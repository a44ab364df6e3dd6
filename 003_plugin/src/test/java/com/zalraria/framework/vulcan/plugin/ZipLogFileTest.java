/*
 * Makes the same check for the plugin's ZipLogOldFile. A rotated access log must leave its place
 * for a zip in a date-named folder holding its content, while the live transaction log stays where
 * it is.
 */
package com.zalraria.framework.vulcan.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalraria.framework.skeleton.Environment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ZipLogFile schedule bone zips rotated logs into date folders and leaves the live log. */
class ZipLogFileTest {

	@Test
	void rotatedLogsAreZippedIntoTheirDateFolder(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("access.log.2026-11-30"), "old");
		Files.writeString(dir.resolve("transaction.log"), "live");
		// LOG_PATH is static, so this temporary folder stays set for whatever runs after this
		// test.
		Environment.LOG_PATH = dir + "/";

		new ZipLogOldFile().execute(null);

		assertFalse(Files.exists(dir.resolve("access.log.2026-11-30")));
		assertTrue(Files.exists(dir.resolve("transaction.log")));
		// The date 2026-11-30 in the log name becomes the folder 20261130.
		try (ZipFile zip = new ZipFile(dir.resolve("20261130/access.log.2026-11-30.zip").toFile())) {
			assertEquals("old", new String(zip.getInputStream(zip.getEntry("access.log.2026-11-30")).readAllBytes()));
		}
	}
}
