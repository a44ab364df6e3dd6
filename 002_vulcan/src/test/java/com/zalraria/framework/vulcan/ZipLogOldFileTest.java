/*
 * Runs ZipLogOldFile on a temporary log folder that holds one rotated log, the live log and an
 * unrelated file. It checks that only the rotated log is replaced, by a zip inside a folder named
 * from its date suffix, and that the zip's single entry keeps the original content.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.vulcan.schedule.ZipLogOldFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ZipLogOldFile bone zips rotated logs into date folders and leaves the live logs. */
class ZipLogOldFileTest {

	@Test
	void rotatedLogsAreZippedIntoTheirDateFolder(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("system.log.2026-12-01"), "old");
		Files.writeString(dir.resolve("system.log"), "live");
		Files.writeString(dir.resolve("notes.txt"), "other");
		// LOG_PATH is a static global with a trailing slash, and it stays pointed at this
		// temporary folder after the test.
		Environment.LOG_PATH = dir + "/";

		new ZipLogOldFile().execute(null);

		// The suffix 2026-12-01 becomes the folder 20261201, and the zip is named after the full
		// log name plus .zip.
		Path zip = dir.resolve("20261201/system.log.2026-12-01.zip");
		assertTrue(Files.exists(zip));
		assertFalse(Files.exists(dir.resolve("system.log.2026-12-01")));
		assertTrue(Files.exists(dir.resolve("system.log")));
		assertTrue(Files.exists(dir.resolve("notes.txt")));
		try (ZipFile file = new ZipFile(zip.toFile())) {
			// The entry inside the zip carries the plain log file name, not the folder path.
			assertEquals("old", new String(file.getInputStream(file.getEntry("system.log.2026-12-01")).readAllBytes()));
		}
	}
}
