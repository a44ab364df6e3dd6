/*
 * Writes property files into a JUnit temporary directory and checks the static Environment fields
 * that SkeletonEngine.initFramework and Environment.LoadConfig fill from them. It also checks that
 * the system, access and transaction loggers write into files under LOG_PATH. Both tests read and
 * change the same static state, so the values each one asserts come only from the files it loads
 * itself.
 */
package com.zalraria.framework.skeleton;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings of skeleton.properties through initFramework and LoadConfig, and the daily log files. */
class ConfigTest {

	/**
	 * JUnit makes a fresh directory for each test and removes it afterwards, so every path below
	 * is built from it.
	 */
	@TempDir
	Path dir;

	@Test
	void initFrameworkAppliesTheSettingsAndLogsToDailyFiles() throws Exception {
		// The trailing slash matters because the settings are joined to file names by plain
		// concatenation, giving LOG_PATH <dir>/logs/, where system.log is then read.
		String base = dir.toString() + "/";
		// After Properties parsing, DEBUG holds "y " with a trailing space, and the assertions
		// below still expect debug to be on.
		Files.writeString(dir.resolve("skeleton.properties"), "DEBUG= y \nLOG_LEVEL=WARN\nLOG_PATH=" + base + "logs/\nCONFIG_PATH=" + base
				+ "\nBONE_PACKAGE=com.zalraria.framework.skeleton.bones\nEXECUTE_BONE_DEEP=7\nSETTING_FILE=bones.xml\n");

		// The directory is passed, and skeleton.properties inside it is the file the assertions
		// depend on.
		SkeletonEngine.initFramework(base);

		assertTrue(SkeletonEngine.isInitFramework);
		assertTrue(Environment.isDebug);
		assertTrue(Environment.isSuccessLoadConfig);
		// The level text WARN is expected as the log4j Level object, and the depth text 7 as the
		// int 7.
		assertEquals(Level.WARN, Environment.LOG_LEVEL);
		assertEquals(7, Environment.EXECUTE_BONE_DEEP);
		assertEquals("bones.xml", Environment.SETTING_FILE);
		assertEquals("com.zalraria.framework.skeleton.bones", Environment.BONE_PACKAGE);

		// Loggers are used only after setLoggerPath(true); the expected files are system.log,
		// system.error.log and access.log under LOG_PATH.
		Environment.setLoggerPath(true);
		// INFO is below the configured WARN, so the exact file contents asserted below prove this
		// line was dropped.
		Environment.getSystemLogger().info("not logged below WARN");
		Environment.getSystemLogger().error("system error line");
		Environment.getAccessLogger().warn("access line");
		assertEquals(Level.WARN, Logger.getLogger("transaction").getLevel());
		// The layout is level, logger name, a dash, the message and a newline, and the same ERROR
		// line is expected in both system files.
		assertEquals("ERROR system - system error line\n", Files.readString(dir.resolve("logs/system.log")));
		assertEquals("ERROR system - system error line\n", Files.readString(dir.resolve("logs/system.error.log")));
		assertEquals("WARN access - access line\n", Files.readString(dir.resolve("logs/access.log")));
	}

	@Test
	void loadConfigKeepsTheOldDepthForANonNumberAndTurnsDebugOffForOtherWords() throws Exception {
		Path file = dir.resolve("a.properties");
		Files.writeString(file, "EXECUTE_BONE_DEEP=3\nDEBUG=TRUE\n");
		Environment.LoadConfig(file.toString());
		// The second load gives a depth that cannot be parsed and a DEBUG word that is not
		// accepted.
		Files.writeString(file, "EXECUTE_BONE_DEEP=three\nDEBUG=yes\n");
		Environment.LoadConfig(file.toString());
		assertEquals(3, Environment.EXECUTE_BONE_DEEP);
		assertFalse(Environment.isDebug);

		// A path that is no file is read from the class path; when it is not there either, the
		// properties loaded before stay in use.
		Environment.LoadConfig("missing.properties");
		// The raw text is still readable through get, although the parsed int field kept 3.
		assertEquals("three", Environment.get("EXECUTE_BONE_DEEP"));
	}
}
