/*
 * Uses the jdbc/vulcan data source to exercise VulcanBaseAction's database helpers. An update
 * through a caller's connection binds strings and an Integer, queries given a null connection use
 * internal connections, and closeInternalDBConnection closes every one of them. closeDBConnection
 * still closes a connection whose commit throws, and it reports false.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.zalraria.framework.vulcan.database.DBCore;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/** A process's own DB helpers bind numbers, and closing releases every connection they opened. */
class BaseActionDatabaseTest {

	private static final String DS = "jdbc/vulcan";

	@Test
	void numbersAreBoundAndTheConnectionsTakenForTheProcessAreClosedWithIt() throws Exception {
		// Clears this context's rows first so that the insert count of 1 holds on every run.
		DBCore.executePrepareUpdate(DS, "DELETE FROM vulcan_master_config WHERE context_name=?", "test-action");
		VulcanBaseAction action = new VulcanBaseAction();
		Connection con = DBCore.getDBConnection(DS);
		// The fourth value is an Integer bound to the active column.
		assertEquals(1, action.executeUpdate(con, "INSERT INTO vulcan_master_config VALUES (?, ?, ?, ?)",
				new Object[] { "test-action", "SIZE", "9", Integer.valueOf(1) }));
		con.close();

		// Without a connection of their own the queries use the process's internal one.
		ResultSet rs = action.executeQuery((Connection) null, "SELECT value FROM vulcan_master_config WHERE context_name=? AND active=?",
				new Object[] { "test-action", Long.valueOf(1) });
		assertTrue(rs.next());
		assertEquals("9", rs.getString(1));
		// The connection is taken from the result set's statement so it can be checked as closed
		// after the action releases it.
		Connection first = rs.getStatement().getConnection();
		Connection second = action.executeQuery((Connection) null, "SELECT 1").getStatement().getConnection();
		action.closeInternalDBConnection();
		assertTrue(first.isClosed());
		assertTrue(second.isClosed());

		// A connection whose commit fails is still closed.
		Connection broken = mock(Connection.class);
		// Only commit is made to throw, so the test shows that close still runs after a failed
		// commit.
		doThrow(new SQLException("broken")).when(broken).commit();
		assertFalse(action.closeDBConnection(broken));
		verify(broken).close();
	}
}
