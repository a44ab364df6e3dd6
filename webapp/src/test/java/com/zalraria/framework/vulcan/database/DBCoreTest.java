/*
 * Runs DBCore against the jdbc/vulcan datasource: inserts three sessions through three update
 * forms, reads them back, counts them, then deletes them. The db-test- prefix keeps the LIKE
 * pattern on test rows only.
 */
package com.zalraria.framework.vulcan.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** DBCore over the jdbc/vulcan datasource, results read after the connection is closed. */
class DBCoreTest {

	private static final String DS = "jdbc/vulcan";

	@Test
	void updatesStayAndQueriesAreCopiedIntoTheResultSet() throws Exception {
		// Clears leftovers from an earlier failed run so the count of three holds; its result goes
		// unchecked since it may be zero.
		DBCore.executePrepareUpdate(DS, "DELETE FROM VULCAN_SESSION WHERE session_id LIKE ?", "db-test-%");
		assertEquals(1, DBCore.executeUpdate(DS, "INSERT INTO VULCAN_SESSION VALUES ('db-test-1', NOW())"));
		assertEquals(1, DBCore.executePrepareUpdate(DS, "INSERT INTO VULCAN_SESSION VALUES (?, NOW())", "db-test-2"));
		assertEquals(1, DBCore.executeUpdate(DS, "INSERT INTO VULCAN_SESSION VALUES (?, NOW())", new Object[] { "db-test-3" }));

		ResultSet rs = DBCore.executePrepareQuery(DS,
				"SELECT session_id AS id FROM VULCAN_SESSION WHERE session_id LIKE ? ORDER BY session_id", "db-test-%");
		// last() and beforeFirst() need the returned set to be scrollable.
		assertTrue(rs.last());
		assertEquals(3, rs.getRow());
		rs.beforeFirst();
		assertTrue(rs.next());
		assertEquals("db-test-1", rs.getString("ID"));
		// The value must be readable by alias in any case, by column name and by index.
		assertEquals("db-test-1", rs.getString("session_id"));
		assertEquals("db-test-1", rs.getString(1));

		rs = DBCore.executeQuery(DS, "SELECT count(1) FROM VULCAN_SESSION WHERE session_id LIKE 'db-test-%'");
		assertTrue(rs.next());
		assertEquals(3, rs.getInt(1));
		assertFalse(rs.next());

		// A result of 3 shows all inserts stayed, and the table is left as found.
		assertEquals(3, DBCore.executePrepareUpdate(DS, "DELETE FROM VULCAN_SESSION WHERE session_id LIKE ?", "db-test-%"));
	}
}
