/*
 * Writes one active and one inactive row for the context test-config and then runs
 * LoadConfigFromDB. The active VULCAN_TIMEOUT value of 77 replaces the 5 set beforehand and also
 * reaches VulcanProcess.TIMEOUT as a number. The inactive OFF row stays out of the config, while
 * MasterConfig.getConfig returns both rows, OFF first.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalraria.framework.vulcan.core.db.MasterConfig;
import com.zalraria.framework.vulcan.database.DBCore;

import org.junit.jupiter.api.Test;

/** Active vulcan_master_config rows of the context override the config; MasterConfig reads them all. */
class DatabaseConfigTest {

	@Test
	void activeRowsOfTheContextBecomeConfig() throws Exception {
		DBCore.executePrepareUpdate("jdbc/vulcan", "DELETE FROM vulcan_master_config WHERE context_name=?", "test-config");
		// One statement inserts two rows; the fourth column in each is the active flag, 1 and 0.
		DBCore.executePrepareUpdate("jdbc/vulcan", "INSERT INTO vulcan_master_config VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
				"test-config", "VULCAN_TIMEOUT", "77", 1, "test-config", "OFF", "x", 0);
		VulcanCore.setConfig("VULCAN_TIMEOUT", "5");
		// CONTEXT is static, so it must be set before the load picks the rows.
		VulcanCore.CONTEXT = "test-config";

		VulcanCore.LoadConfigFromDB();

		assertEquals("77", VulcanCore.getConfig("VULCAN_TIMEOUT"));
		assertEquals(77, VulcanProcess.TIMEOUT);
		assertNull(VulcanCore.getConfig("OFF"));
		MasterConfig.Config[] rows = new MasterConfig().getConfig("test-config");
		assertEquals(2, rows.length);
		assertEquals("OFF", rows[0].name);
		assertEquals(0, rows[0].active);
	}
}
