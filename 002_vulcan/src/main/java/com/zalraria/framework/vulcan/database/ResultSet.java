/*
 * Holds query rows in memory as Object arrays and serves them through the JDBC ResultSet
 * interface. The filler calls setColumnNameOrderList, setMetaData and addRowData, and readers then
 * move the cursor and call getters. Every cursor move goes through absolute, which clamps the
 * position. Every getter goes through getObject(int), which checks the closed flag, the current
 * row and the column range and records wasNull. Getters by label resolve the index with findColumn
 * first.
 */
package com.zalraria.framework.vulcan.database;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Read-only, scrollable copy of a query result, filled by Handler, so it can be read after the
 * connection is closed. Row 0 is before the first row and size + 1 after the last. Only the
 * cursor and the reading getters work; every other method throws
 * SQLFeatureNotSupportedException.
 */
public class ResultSet implements java.sql.ResultSet {

	/**
	 * Each element is one row, with column n at index n - 1; arrays are kept as passed to
	 * addRowData, and rows may differ in length.
	 */
	private ArrayList<Object[]> rows = new ArrayList<Object[]>();
	/**
	 * findColumn looks up a lower-cased label, so a key with an upper-case letter is never found.
	 */
	private HashMap<String, Integer> columnNameOrderList = new HashMap<String, Integer>();
	/**
	 * Null until setMetaData is called, and getMetaData returns it as it is.
	 */
	private ResultSetMetaData metaData = null;
	/**
	 * Only reported by getType; the cursor scrolls freely whatever value is set.
	 */
	private int type = TYPE_SCROLL_INSENSITIVE;
	/**
	 * Only reported as well: setting CONCUR_UPDATABLE still leaves every update method throwing.
	 */
	private int concurrency = CONCUR_READ_ONLY;
	/**
	 * Ranges over 0 to rows.size() + 1, kept there by absolute.
	 */
	private int cursor = 0;
	/**
	 * Set by close and never cleared; getObject is the only reader.
	 */
	private boolean closed = false;
	/**
	 * Holds the result of the last successful getObject; a getter that throws leaves the earlier
	 * value.
	 */
	private boolean lastNull = false;

	public void setType(int type) {
		// Stored with no check against the TYPE_ constants.
		this.type = type;
	}

	public void setConcurrency(int concurrency) {
		this.concurrency = concurrency;
	}

	public void setMetaData(ResultSetMetaData metaData) {
		// Nothing checks that its column count matches the row arrays.
		this.metaData = metaData;
	}

	/**
	 * Lower-cased column names and labels mapped to their 1-based index.
	 */
	public void setColumnNameOrderList(HashMap<String, Integer> columnNameOrderList) {
		// Replaces the whole map rather than merging, and keeps the caller's map, so later changes
		// to it affect findColumn.
		this.columnNameOrderList = columnNameOrderList;
	}

	public void addRowData(Object[] row) {
		// Appends in arrival order; the cursor is not adjusted, so after afterLast on 3 rows
		// (cursor 4), adding a row turns position 4 into a real row.
		rows.add(row);
	}

	//---- Cursor ----------------------------------------------
	public boolean next() throws SQLException {
		// From 0 this goes to row 1; from the last row it goes to size + 1 and returns false, and
		// further calls stay there because absolute clamps.
		return absolute(cursor + 1);
	}

	public boolean previous() throws SQLException {
		// From row 1 this reaches 0 and returns false; from after the last row, at size + 1, it
		// lands on the last row.
		return absolute(cursor - 1);
	}

	public boolean first() throws SQLException {
		// With no rows, absolute(1) leaves the cursor at 1, which is then the after-last position,
		// and returns false.
		return absolute(1);
	}

	public boolean last() throws SQLException {
		// With no rows this is absolute(0): the cursor goes to 0 and false is returned.
		return absolute(rows.size());
	}

	public void beforeFirst() throws SQLException {
		// Sets the position directly, without going through absolute.
		cursor = 0;
	}

	public void afterLast() throws SQLException {
		// size + 1 is the only after-last position; with no rows it is 1.
		cursor = rows.size() + 1;
	}

	/**
	 * Moves to the given 1-based row, a negative row counting back from the last. Past either
	 * end the cursor stops before the first or after the last row and false is returned.
	 */
	public boolean absolute(int row) throws SQLException {
		// With 3 rows, -1 becomes 3 (the last row), -3 becomes 1, and -4 becomes 0.
		if (row < 0) {
			row = rows.size() + 1 + row;
		}
		// Clamped: 10 with 3 rows gives 4 (after the last row); any value below 0 gives 0.
		cursor = Math.max(0, Math.min(row, rows.size() + 1));
		// True only when the cursor names a real row, so false at both ends.
		return cursor >= 1 && cursor <= rows.size();
	}

	public boolean relative(int rows) throws SQLException {
		// The parameter rows hides the field here, so it is the offset: relative(2) from row 1
		// calls absolute(3).
		return absolute(cursor + rows);
	}

	public boolean isBeforeFirst() throws SQLException {
		// An empty result is never before the first row, even at cursor 0.
		return cursor == 0 && !rows.isEmpty();
	}

	public boolean isAfterLast() throws SQLException {
		// Uses greater-than rather than equality, so any position past the rows counts.
		return cursor > rows.size() && !rows.isEmpty();
	}

	public boolean isFirst() throws SQLException {
		// The empty check stops cursor 1 from counting as the first row when 1 is the after-last
		// position.
		return cursor == 1 && !rows.isEmpty();
	}

	public boolean isLast() throws SQLException {
		// Without the empty check, cursor 0 on no rows would equal size and report true.
		return cursor == rows.size() && !rows.isEmpty();
	}

	public int getRow() throws SQLException {
		// Both ends report 0, so 0 means no current row.
		return (cursor >= 1 && cursor <= rows.size()) ? cursor : 0;
	}

	public void close() throws SQLException {
		// Only sets the flag: the rows stay in memory, and every getter fails from then on because
		// they all pass through getObject.
		closed = true;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public int getType() throws SQLException {
		return type;
	}

	public int getConcurrency() throws SQLException {
		return concurrency;
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// May be null if setMetaData was never called.
		return metaData;
	}

	//---- Reading ---------------------------------------------
	public int findColumn(String columnLabel) throws SQLException {
		// A null label gives a null index and the error below; lower-casing makes "ID" and "id"
		// find the same entry, e.g. 1 for a map of {"id"=1}.
		Integer index = columnLabel == null ? null : columnNameOrderList.get(columnLabel.toLowerCase());
		if (index == null) {
			// The message quotes the label as given, so a null label reads Column 'null' not
			// found.
			throw new SQLException("Column '" + columnLabel + "' not found");
		}
		return index;
	}

	public boolean wasNull() throws SQLException {
		// False before any read, and changed only by a successful getObject.
		return lastNull;
	}

	public Object getObject(int columnIndex) throws SQLException {
		// Checked first, so a closed set reports that it is closed even when there is no row.
		if (closed) {
			throw new SQLException("ResultSet is closed");
		}
		// Covers both before the first row and after the last.
		if (cursor < 1 || cursor > rows.size()) {
			throw new SQLException("No current row");
		}
		// The cursor counts from 1 and the list from 0.
		Object[] row = rows.get(cursor - 1);
		// Checked against this row's own length, since rows may differ.
		if (columnIndex < 1 || columnIndex > row.length) {
			throw new SQLException("Column index " + columnIndex + " out of range");
		}
		Object value = row[columnIndex - 1];
		// Set only after every check has passed.
		lastNull = value == null;
		return value;
	}

	public Object getObject(String columnLabel) throws SQLException {
		// An unknown label fails in findColumn before the closed and row checks are reached.
		return getObject(findColumn(columnLabel));
	}

	public String getString(int columnIndex) throws SQLException {
		Object value = getObject(columnIndex);
		// Uses toString of the stored object, e.g. Integer 42 gives "42"; null stays null, not the
		// text "null".
		return value == null ? null : value.toString();
	}

	public String getString(String columnLabel) throws SQLException {
		return getString(findColumn(columnLabel));
	}

	public int getInt(int columnIndex) throws SQLException {
		// The narrowing cast keeps the low 32 bits, so 4294967297 becomes 1.
		return (int) getLong(columnIndex);
	}

	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	public long getLong(int columnIndex) throws SQLException {
		Object value = getObject(columnIndex);
		if (value == null) {
			// SQL NULL reads as 0; wasNull tells it apart from a stored 0.
			return 0;
		}
		if (value instanceof Number) {
			// Fractions are cut off toward zero: 2.9 gives 2 and -2.9 gives -2.
			return ((Number) value).longValue();
		}
		if (value instanceof Boolean) {
			// true reads as 1 and false as 0.
			return ((Boolean) value) ? 1 : 0;
		}
		try {
			// Text is trimmed first, so " 12 " gives 12, while "12.5" is not a long and fails.
			return Long.parseLong(value.toString().trim());
		} catch (NumberFormatException ex) {
			// The parse error is turned into an SQLException naming the value.
			throw new SQLException("Value '" + value + "' is not a number");
		}
	}

	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	public double getDouble(int columnIndex) throws SQLException {
		Object value = getObject(columnIndex);
		if (value == null) {
			// SQL NULL reads as 0.0, again told apart only through wasNull.
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			// Trimmed text as Double.parseDouble reads it, so " 2.5 " gives 2.5 and "1e3" gives
			// 1000.0.
			return Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException ex) {
			throw new SQLException("Value '" + value + "' is not a number");
		}
	}

	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		Object value = getObject(columnIndex);
		if (value == null) {
			// SQL NULL reads as false.
			return false;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			// The number is narrowed first, so 0.5 becomes 0 and gives false, while 2 gives true.
			return ((Number) value).intValue() != 0;
		}
		String text = value.toString().trim();
		// Only "true" in any case, or exactly "1", counts: "TRUE" is true, while "yes" and "01"
		// are false.
		return text.equalsIgnoreCase("true") || text.equals("1");
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	//---- Not supported ---------------------------------------
	public <T> T getObject(String columnLabel, Class<T> x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The typed forms throw, so callers take the untyped getObject and cast the result themselves.
	 */
	public <T> T getObject(int columnIndex, Class<T> x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * unwrap throws rather than returning this object.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Array columns can be read only as the stored object through getObject.
	 */
	public Array getArray(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Array getArray(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Decimal values are reachable through getObject, or as approximations through getDouble.
	 */
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public BigDecimal getBigDecimal(String columnLabel, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public BigDecimal getBigDecimal(int columnIndex, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Large objects have no accessors; whatever the filler stored is available only through
	 * getObject.
	 */
	public Blob getBlob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob getBlob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob getClob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob getClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Date, time and timestamp getters all throw, so a temporal value comes back only as the
	 * stored object.
	 */
	public Date getDate(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(String columnLabel, Calendar x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(int columnIndex, Calendar x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Stream and reader getters throw; text columns are read whole through getString.
	 */
	public InputStream getAsciiStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getAsciiStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getBinaryStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getBinaryStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The forms taking a type map throw as well, like the Class-typed ones.
	 */
	public Object getObject(String columnLabel, Map<String, Class<?>> x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Object getObject(int columnIndex, Map<String, Class<?>> x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getCharacterStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getCharacterStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Ref and RowId values come back only as stored objects.
	 */
	public Ref getRef(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Ref getRef(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Throws rather than returning null, so code that checks warnings after reading must not call
	 * it on this type.
	 */
	public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * No statement is kept, so getStatement cannot return one.
	 */
	public Statement getStatement() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Named cursors are not tracked.
	 */
	public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The N forms throw even though getString reads the same values.
	 */
	public String getNString(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(String columnLabel, Calendar x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(int columnIndex, Calendar x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(String columnLabel, Calendar x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(int columnIndex, Calendar x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public URL getURL(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public URL getURL(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * isWrapperFor throws as well, so it cannot be used to probe before calling unwrap.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Row-change queries throw, because rows never change after they are added.
	 */
	public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * getByte, getShort and getFloat throw, although getLong and getDouble read the same values
	 * and can be narrowed by the caller.
	 */
	public byte getByte(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte getByte(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte[] getBytes(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte[] getBytes(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public float getFloat(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public float getFloat(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Fetch settings have no meaning for rows already held in memory, and the getters and setters
	 * for them all throw.
	 */
	public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getFetchSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Holdability is not reported.
	 */
	public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public short getShort(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public short getShort(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Every change operation on the row set throws, whatever concurrency was set.
	 */
	public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * There is no insert row to move to or from.
	 */
	public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The rows parameter of setFetchSize hides the field, but the method throws before using it.
	 */
	public void setFetchDirection(int direction) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setFetchSize(int rows) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Every update method throws, whichever column form or value type is given.
	 */
	public void updateArray(String columnLabel, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateArray(int columnIndex, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Column values cannot be changed after addRowData; a new row array is the only way to alter
	 * data.
	 */
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String columnLabel, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int columnIndex, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateByte(String columnLabel, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateByte(int columnIndex, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String columnLabel, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int columnIndex, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Date, time and timestamp updates throw just like their getters.
	 */
	public void updateDate(String columnLabel, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDate(int columnIndex, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDouble(String columnLabel, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDouble(int columnIndex, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateFloat(String columnLabel, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateFloat(int columnIndex, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateInt(String columnLabel, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateInt(int columnIndex, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateLong(String columnLabel, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateLong(int columnIndex, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String columnLabel, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int columnIndex, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The N forms throw like the plain string update.
	 */
	public void updateNString(String columnLabel, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNString(int columnIndex, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNull(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNull(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * updateObject throws in all of its forms, typed or not.
	 */
	public void updateObject(String columnLabel, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(String columnLabel, Object x, SQLType targetSqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(String columnLabel, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(String columnLabel, Object x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(int columnIndex, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(int columnIndex, Object x, SQLType targetSqlType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(int columnIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(int columnIndex, Object x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRef(String columnLabel, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRef(int columnIndex, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * With no update method working, updateRow has nothing to write.
	 */
	public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRowId(String columnLabel, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRowId(int columnIndex, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateShort(String columnLabel, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateShort(int columnIndex, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateString(String columnLabel, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateString(int columnIndex, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTime(String columnLabel, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTime(int columnIndex, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Timestamp updates close the set of methods that all throw.
	 */
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
