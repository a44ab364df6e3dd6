/*
 * Runs two scheduled bones against the database. DeleteSession must remove a session row stamped
 * an hour ago and keep one stamped now. MonitorVulcanProperties finds an active RELOAD row for the
 * context, reloads the config so that COLOUR is picked up, then sets the row inactive and writes a
 * timestamp into its value. A second run, with the row inactive, leaves a locally set value alone.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalraria.framework.vulcan.database.DBCore;
import com.zalraria.framework.vulcan.schedule.DeleteSession;
import com.zalraria.framework.vulcan.schedule.MonitorVulcanProperties;

import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** DeleteSession drops expired sessions; MonitorVulcanProperties reloads on the RELOAD row and takes it. */
class ScheduledDatabaseBonesTest {

	private static final String DS = "jdbc/vulcan";

	@Test
	void expiredSessionsAreDeleted() throws Exception {
		// The bone-test- prefix limits the cleanup to this test's own rows.
		DBCore.executePrepareUpdate(DS, "DELETE FROM VULCAN_SESSION WHERE session_id LIKE ?", "bone-test-%");
		// One row is an hour old and the other is new, and the assertions expect only the new one
		// to survive.
		DBCore.executePrepareUpdate(DS, "INSERT INTO VULCAN_SESSION VALUES ('bone-test-old', NOW() - INTERVAL 1 HOUR), ('bone-test-new', NOW())");

		new DeleteSession().execute(null);

		ResultSet rs = DBCore.executePrepareQuery(DS, "SELECT session_id FROM VULCAN_SESSION WHERE session_id LIKE ?", "bone-test-%");
		assertTrue(rs.next());
		assertEquals("bone-test-new", rs.getString(1));
		assertFalse(rs.next());
	}

	@Test
	void theReloadRowReloadsTheConfigOnceAndIsTaken() throws Exception {
		DBCore.executePrepareUpdate(DS, "DELETE FROM vulcan_master_config WHERE context_name=?", "test-monitor");
		// Both rows are active, and the RELOAD row's value starts empty.
		DBCore.executePrepareUpdate(DS, "INSERT INTO vulcan_master_config VALUES (?, 'RELOAD', '', 1), (?, 'COLOUR', 'blue', 1)",
				"test-monitor", "test-monitor");
		VulcanCore.CONTEXT = "test-monitor";

		new MonitorVulcanProperties().execute(null);

		assertEquals("blue", VulcanCore.getConfig("COLOUR"));
		ResultSet rs = DBCore.executePrepareQuery(DS, "SELECT active, value FROM vulcan_master_config WHERE context_name=? AND name='RELOAD'",
				"test-monitor");
		assertTrue(rs.next());
		assertEquals(0, rs.getInt("active"));
		// The value must look like eight digits, a space and eight digits or colons, e.g.
		// "20261201 13:45:07".
		assertTrue(rs.getString("value").matches("[0-9]{8} [0-9:]{8}"));

		// With RELOAD now inactive, the second run must not reload, so the local value "red"
		// stays.
		VulcanCore.setConfig("COLOUR", "red");
		new MonitorVulcanProperties().execute(null);
		assertEquals("red", VulcanCore.getConfig("COLOUR"));
	}
}
