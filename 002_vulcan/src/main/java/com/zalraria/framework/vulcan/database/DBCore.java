/*
 * Static JDBC helper that gets connections by JNDI data source name and runs queries and updates
 * on them. Overloads taking a name, or none and so using commonDataSourceName, fetch a connection
 * with getDBConnection and hand it to the Connection overload, which closes it once the work is
 * done. Queries return Handler's copy of the rows, readable after the connection is closed.
 * Updates commit explicitly because getDBConnection turns auto-commit off.
 */
package com.zalraria.framework.vulcan.database;

import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.define.enumeration.ApplicationServer;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.dbutils.QueryRunner;

public class DBCore {

    /**
     * Name used by every overload given neither a data source name nor a Connection; set through
     * setCommonDataSourceName.
     */
    private static String commonDataSourceName = "";
    /**
     * JNDI environment for the WebLogic lookup, built from four VulcanCore config keys on first
     * use and then reused, so later config changes are not seen.
     */
    private static Hashtable jndiEnvironment = null;

    public static void setCommonDataSourceName(String commonDataSourceName) {
        DBCore.commonDataSourceName = commonDataSourceName;
    }

    public static String getCommonDataSourceName() {
        return DBCore.commonDataSourceName;
    }

    public static java.sql.ResultSet executeQuery(String query) throws SQLException {
        return executeQuery(getDBConnection(commonDataSourceName), query);
    }

    public static java.sql.ResultSet executeQuery(String dataSourceName, String query) throws SQLException {
        return executeQuery(getDBConnection(dataSourceName), query);
    }

    /**
     * Runs unparameterised SQL on a scroll-insensitive, read-only statement and returns Handler's
     * copy of the rows. Connection, statement and source result set are closed quietly in finally,
     * so a close error never replaces the result or the query's own exception.
     */
    public static java.sql.ResultSet executeQuery(Connection conn, String query) throws SQLException {
        VulcanCore.log.debug("executeQuery : " + query);
        Statement stmt = null;
        java.sql.ResultSet rs = null;
        Handler rsh = new Handler();

        try {
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = stmt.executeQuery(query);
            return rsh.handle(rs);
        } finally {
            DbUtils.closeQuietly(conn, stmt, rs);
        }
    }

    public static java.sql.ResultSet executeQuery(String SQLPrepareQuery, Object[] params) throws SQLException {
        return executeQuery(getDBConnection(commonDataSourceName), SQLPrepareQuery, params);
    }

    public static java.sql.ResultSet executeQuery(String dataSourceName, String SQLPrepareQuery, Object[] params) throws SQLException {
        return executeQuery(getDBConnection(dataSourceName), SQLPrepareQuery, params);
    }

    /**
     * The array form routes to executePrepareQuery, which binds params in order to the ? markers.
     */
    public static java.sql.ResultSet executeQuery(Connection conn, String SQLPrepareQuery, Object[] params) throws SQLException {
        return executePrepareQuery(conn, SQLPrepareQuery, params);
    }

    /**
     * A call whose first two arguments are both Strings resolves to the data-source overload
     * below, as the more specific match, so the first String is taken as a data source name; cast
     * a lone String parameter to Object to reach this one.
     */
    public static java.sql.ResultSet executePrepareQuery(String SQLPrepareQuery, Object... params) throws SQLException {
        return executePrepareQuery(getDBConnection(commonDataSourceName), SQLPrepareQuery, params);
    }

    public static java.sql.ResultSet executePrepareQuery(String dataSourceName, String SQLPrepareQuery, Object... params) throws SQLException {
        return executePrepareQuery(getDBConnection(dataSourceName), SQLPrepareQuery, params);
    }

    /**
     * QueryRunner binds params in order and closes its own statement and result set; Handler's
     * copy is returned, so callers such as MasterConfig read rows after the connection is closed
     * here. DbUtils.close does nothing for a null connection but rethrows a close failure as
     * SQLException.
     */
    public static java.sql.ResultSet executePrepareQuery(Connection conn, String SQLPrepareQuery, Object... params) throws SQLException {
        VulcanCore.log.debug("executeQuery : " + SQLPrepareQuery);
        QueryRunner runner = new QueryRunner();
        Handler rsh = new Handler();

        try {
            return runner.query(conn, SQLPrepareQuery, rsh, params);
        } finally {
            DbUtils.close(conn);
        }
    }

    /**
     * Plain-SQL update wrappers choose the common or named data source and pass the connection to
     * the overload below.
     */
    public static int executeUpdate(String SQL) throws SQLException {
        return executeUpdate(getDBConnection(commonDataSourceName), SQL);
    }

    public static int executeUpdate(String dataSourceName, String SQL) throws SQLException {
        return executeUpdate(getDBConnection(dataSourceName), SQL);
    }

    /**
     * Returns -1 without running anything when the connection is null or already closed. The
     * update is committed, since getDBConnection turns auto-commit off.
     */
    public static int executeUpdate(Connection conn, String SQL) throws SQLException {
        VulcanCore.log.debug("executeUpdate : " + SQL);
        Statement stmt = null;

        // Checking null first keeps isClosed from being called on a null connection, which
        // getDBConnection returns when lookup fails.
        if (conn == null || conn.isClosed()) {
            VulcanCore.log.error("DB Connection closed");
            return -1;
        } else if (conn != null && !conn.isClosed()) {
            try {
                stmt = conn.createStatement();
                int count = stmt.executeUpdate(SQL);
                conn.commit();
                return count;
            } catch (SQLException ex) {
                // The statement is closed early, ignoring errors, before the rollback; the finally
                // closes it again quietly.
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (Exception subEx) {
                    }
                }

                if (conn != null) {
                    // Undoes any partial change; if rollback itself fails, its SQLException
                    // propagates in place of ex.
                    conn.rollback();
                }

                VulcanCore.log.error("executeUpdate error :" + ex, ex);
                // The original error is rethrown after logging, so the caller gets an exception
                // rather than a count.
                throw ex;
            } finally {
                DbUtils.closeQuietly(conn, stmt, null);
            }
        }

        return -1;
    }

    public static int executeUpdate(String SQLPrepareQuery, Object[] params) throws SQLException {
        return executeUpdate(getDBConnection(commonDataSourceName), SQLPrepareQuery, params);
    }

    public static int executeUpdate(String dataSourceName, String SQLPrepareQuery, Object[] params) throws SQLException {
        return executeUpdate(getDBConnection(dataSourceName), SQLPrepareQuery, params);
    }

    /**
     * Runs the statement as a one-row batch and returns that row's count. For example, params {1,
     * "a"} become batchParams [[1, "a"]]. params must not be null, because its length is read
     * first. The row is committed before the connection is closed.
     */
    public static int executeUpdate(Connection conn, String SQLPrepareQuery, Object[] params) throws SQLException {
        VulcanCore.log.debug("executeUpdate : " + SQLPrepareQuery);
        Object[][] batchParams = new Object[1][params.length];
        // The freshly sized row is replaced by the caller's own array, so only the outer length of
        // one matters.
        batchParams[0] = params;

        QueryRunner runner = new QueryRunner();

        try {
            // batch returns one count per row and [0] is the only row; on failure no rollback is
            // issued, and finally only closes the connection.
            int count = runner.batch(conn, SQLPrepareQuery, batchParams)[0];
            conn.commit();
            return count;
        } finally {
            DbUtils.close(conn);
        }
    }

    /**
     * As with executePrepareQuery, two leading Strings select the data-source overload, so a
     * single String parameter must be cast to Object to land here.
     */
    public static int executePrepareUpdate(String SQLPrepareQuery, Object... params) throws SQLException {
        return executePrepareUpdate(getDBConnection(commonDataSourceName), SQLPrepareQuery, params);
    }

    public static int executePrepareUpdate(String dataSourceName, String SQLPrepareQuery, Object... params) throws SQLException {
        return executePrepareUpdate(getDBConnection(dataSourceName), SQLPrepareQuery, params);
    }

    /**
     * Returns the affected-row count from QueryRunner, committed. The connection is closed
     * afterwards, even on error.
     */
    public static int executePrepareUpdate(Connection conn, String SQLPrepareQuery, Object... params) throws SQLException {
        VulcanCore.log.debug("executeUpdate : " + SQLPrepareQuery);

        QueryRunner runner = new QueryRunner();


        try {
            int count = runner.update(conn, SQLPrepareQuery, params);
            conn.commit();
            return count;
        } finally {
            DbUtils.close(conn);
        }

    }

    /**
     * Returns a connection with auto-commit off, or null when lookup or connect fails; failures
     * are logged, not thrown, so callers must cope with null. On WebLogic with
     * java.naming.factory.initial configured it uses an explicit environment with provider URL and
     * credentials; otherwise the default InitialContext, retrying an unbound name under
     * java:/comp/env/.
     */
    public static Connection getDBConnection(String dataSourceName) {
        Connection conn = null;
        String lookupName = dataSourceName;

        try {
            // Both conditions must hold; the factory configured on another server, or WebLogic
            // without it, takes the default-context branch.
            if (VulcanCore.getConfig("java.naming.factory.initial") != null && VulcanCore.APP_SERVER == ApplicationServer.WEBLOGIC) {
                if (DBCore.jndiEnvironment == null) {
                    DBCore.jndiEnvironment = new Hashtable();
                    DBCore.jndiEnvironment.put("java.naming.factory.initial", VulcanCore.getConfig("java.naming.factory.initial"));
                    DBCore.jndiEnvironment.put("java.naming.provider.url", VulcanCore.getConfig("java.naming.provider.url"));
                    DBCore.jndiEnvironment.put("java.naming.security.principal", VulcanCore.getConfig("java.naming.security.principal"));
                    DBCore.jndiEnvironment.put("java.naming.security.credentials", VulcanCore.getConfig("java.naming.security.credentials"));
                }
                javax.naming.Context ctx = new InitialContext(DBCore.jndiEnvironment);
                DataSource ds = (DataSource) ctx.lookup(lookupName);
                conn = ds.getConnection();
                // Closing the naming context leaves the obtained connection open for the caller.
                ctx.close();
            } else {
                try {
                    javax.naming.Context ctx = new InitialContext();
                    DataSource ds = (DataSource) ctx.lookup(lookupName);
                    conn = ds.getConnection();
                    ctx.close();
                } catch (NameNotFoundException ne) {
                    // For example, jdbc/App is retried as java:/comp/env/jdbc/App.
                    lookupName = "java:/comp/env/" + lookupName;
                    javax.naming.Context ctx = new InitialContext();
                    DataSource ds = (DataSource) ctx.lookup(lookupName);
                    conn = ds.getConnection();
                    ctx.close();
                }
            }

            try {
                // A failure here is only warned about, so the connection is still returned,
                // possibly with auto-commit on.
                conn.setAutoCommit(false);
            } catch (Exception ex) {
                VulcanCore.log.warn("Error on set auto commit to false", ex);
            }
        } catch (Exception ex) {
            VulcanCore.log.error("Get Connection Error", ex);
            // A connection already obtained, for instance when ctx.close fails after
            // getConnection, is closed so it is not left open, and null is returned either way.
            if (conn != null) {
                try {
                    conn.close();
                    conn = null;
                } catch (SQLException sqlEx) {
                    VulcanCore.log.error("Close DB error on get Connection Error", sqlEx);
                    conn = null;
                }
            }
        }

        return conn;
    }
}
