/*
 * Copies a JDBC result into this package's ResultSet, keeping type, concurrency, metadata and
 * every row as an Object array, so the copy outlives the source's statement and connection; a null
 * source gives an empty copy.
 */
package com.zalraria.framework.vulcan.database;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.dbutils.ResultSetHandler;

public class Handler implements ResultSetHandler<ResultSet> {

    @Override
    public ResultSet handle(java.sql.ResultSet src) throws SQLException {
        ResultSet data = new ResultSet();
        if (src == null) {
            return data;
        }

        ResultSetMetaData meta = src.getMetaData();
        int columnCount = meta.getColumnCount();

        data.setType(src.getType());
        data.setConcurrency(src.getConcurrency());
        data.setMetaData(meta);

        HashMap<String, Integer> columnNameOrderList = new HashMap<String, Integer>();

        // Name and label both map to the 1-based position, so an aliased column is found under
        // either; a later column with the same lower-cased key overwrites an earlier one.
        for (int i = 0; i < columnCount; i++) {
            columnNameOrderList.put(meta.getColumnName(i + 1).toLowerCase(), i + 1);
            columnNameOrderList.put(meta.getColumnLabel(i + 1).toLowerCase(), i + 1);
        }

        data.setColumnNameOrderList(columnNameOrderList);

        // Moves onto the first row; when the result is empty, isFirst is false and no row is
        // added.
        if (src.isBeforeFirst()) {
            src.next();
        }

        if (src.isFirst()) {
            do {
                Object[] row = new Object[columnCount];

                for (int i = 0; i < columnCount; i++) {
                    row[i] = src.getObject(i + 1);
                }
                data.addRowData(row);
            } while (src.next());
        }

        return data;
    }
}
