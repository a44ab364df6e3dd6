/*
 * Writes properties files into a temporary folder and loads them with VulcanCore.LoadConfig. It
 * checks the static fields this fills, that a [SIT] key wins over the plain key while SIT is the
 * mode, how a second file merges in, and how loading from a URL replaces everything. These fields
 * are static, so their values outlast the test.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalraria.framework.vulcan.define.enumeration.ServerMode;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings of vulcan.properties from a file and a URL, [MODE] keys and the public static fields. */
class ConfigTest {

	@TempDir
	Path dir;

	@Test
	void configFillsTheFieldsAndPrefersTheKeyOfTheServerMode() throws Exception {
		Path file = dir.resolve("vulcan.properties");
		// SERVER_MODE=SIT makes [SIT]CONTEXT win over CONTEXT. EXECUTE_PROCESS_MAX_DEEP=-1 is not
		// kept as given and ends up as 15.
		Files.writeString(file, "SERVER_MODE=SIT\nCONTEXT=shop\n[SIT]CONTEXT=shop-sit\nFIX_MAX_PRINT_LOG_LENGTH=40\n"
				+ "VALIDATE_NAVIGATE_PAGE=yes\nVULCAN_TIMEOUT=90\nDB_DSNAME=jdbc/shop\nJSON_CONTENT_TYPE=application/json\n"
				+ "EXECUTE_PROCESS_MAX_DEEP=-1\n");
		VulcanCore.LoadConfig(file.toFile());

		assertEquals(ServerMode.SIT, VulcanCore.SERVER_MODE);
		assertEquals("shop-sit", VulcanCore.CONTEXT);
		// getConfig also returns the value from the mode key, not the plain CONTEXT.
		assertEquals("shop-sit", VulcanCore.getConfig("CONTEXT"));
		assertEquals(40, VulcanCore.FIX_MAX_PRINT_LOG_LENGTH);
		assertEquals(true, VulcanCore.VALIDATE_NAVIGATE_PAGE);
		// VULCAN_TIMEOUT is stored in a static field of VulcanProcess, not VulcanCore.
		assertEquals(90, VulcanProcess.TIMEOUT);
		assertEquals("jdbc/shop", VulcanCorePluginConnector.getDataBaseDataSourceName());
		assertEquals("application/json", VulcanCore.JSON_CONTENT_TYPE);
		assertEquals(15, VulcanCore.processMaxDeep);
		// The active config file is recorded as an absolute path.
		assertEquals(file.toAbsolutePath().toString(), VulcanCorePluginConnector.getActiveVulcanConfigFile());

		// A second file merges; a bad mode keeps the old one.
		Path second = dir.resolve("second.properties");
		// "dev" is not taken as a mode, and "maybe" is not taken as a flag value, so SIT and true
		// stay.
		Files.writeString(second, "SERVER_MODE=dev\nVALIDATE_NAVIGATE_PAGE=maybe\n");
		VulcanCore.LoadConfig(second.toFile());
		assertEquals(ServerMode.SIT, VulcanCore.SERVER_MODE);
		assertEquals(true, VulcanCore.VALIDATE_NAVIGATE_PAGE);
		// After the merge, getConfig gives the plain CONTEXT value "shop" rather than "shop-sit".
		assertEquals("shop", VulcanCore.getConfig("CONTEXT"));

		// A URL replaces the whole config.
		Files.writeString(second, "CONTEXT=other\n");
		VulcanCore.LoadConfig(second.toUri().toURL());
		assertEquals("other", VulcanCore.CONTEXT);
		// DB_DSNAME came from the first file, so after the URL load getConfig returns null for it.
		assertNull(VulcanCore.getConfig("DB_DSNAME"));
	}
}
