/*
 * Checks the copied ResultSet from a column map and rows added one by one. It tests JDBC-style
 * cursor moves, reads by case-insensitive label or 1-based index, null handling, and refused
 * updates.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalraria.framework.vulcan.database.ResultSet;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** The copied result that DBCore hands out: cursor moves, reads by label and index, no updates. */
class ResultSetTest {

	/**
	 * The column map is 1-based, as JDBC indexes are: "name" is column 1 and "count" is column 2.
	 */
	private static ResultSet rows(Object[]... rows) {
		ResultSet rs = new ResultSet();
		HashMap<String, Integer> names = new HashMap<String, Integer>();
		names.put("name", 1);
		names.put("count", 2);
		rs.setColumnNameOrderList(names);
		for (Object[] row : rows) {
			rs.addRowData(row);
		}
		return rs;
	}

	@Test
	void theCursorWalksTheCopiedRows() throws Exception {
		ResultSet rs = rows(new Object[] { "a", 1 }, new Object[] { "b", null });
		assertTrue(rs.isBeforeFirst());
		// Before the first next() there is no current row, so reads throw.
		assertThrows(SQLException.class, () -> rs.getString(1));
		assertTrue(rs.next());
		assertTrue(rs.isFirst());
		// Labels match regardless of case: "NAME" and "Count" find the lower-case columns.
		assertEquals("a", rs.getString("NAME"));
		assertEquals(1, rs.getInt("Count"));
		assertTrue(rs.last());
		assertEquals(2, rs.getRow());
		// The second row's count is null. getString gives null, wasNull turns true, and getInt
		// gives 0.
		assertNull(rs.getString(2));
		assertTrue(rs.wasNull());
		assertEquals(0, rs.getInt(2));
		assertFalse(rs.next());
		assertTrue(rs.isAfterLast());
		// Past the last row, getRow is 0.
		assertEquals(0, rs.getRow());
		// A negative position counts from the end: with 2 rows, -2 is row 1, whose first column is
		// "a".
		assertTrue(rs.absolute(-2));
		assertEquals("a", rs.getObject(1));
		assertThrows(SQLException.class, () -> rs.getString("missing"));
		// Column 1 of row 1 holds "a", which cannot be read as an int.
		assertThrows(SQLException.class, () -> rs.getInt(1));
		assertThrows(SQLFeatureNotSupportedException.class, () -> rs.updateString(1, "x"));
	}

	@Test
	void anEmptyResultIsNeitherBeforeFirstNorOnARow() throws Exception {
		ResultSet rs = rows();
		// With no rows, isBeforeFirst is false, as JDBC has it, and neither next nor last finds a
		// row.
		assertFalse(rs.isBeforeFirst());
		assertFalse(rs.next());
		assertFalse(rs.last());
		assertEquals(0, rs.getRow());
	}
}
