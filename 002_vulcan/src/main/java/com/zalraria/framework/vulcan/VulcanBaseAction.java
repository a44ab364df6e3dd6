package com.zalraria.framework.vulcan;

import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.skeleton.SkeletonEngine;
import com.zalraria.framework.vulcan.annotation.Develop;
import com.zalraria.framework.vulcan.annotation.SIT;
import com.zalraria.framework.vulcan.annotation.UAT;
import com.zalraria.framework.vulcan.database.DBCore;
import com.zalraria.framework.vulcan.define.StandardCallInterface;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;
import com.zalraria.framework.vulcan.define.enumeration.ApplicationServer;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;
import com.zalraria.framework.vulcan.define.enumeration.ServerMode;
import com.zalraria.security.MessageDigest;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Stack;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * All user action extends this object, <BR>
 * Except you think it's something special and need to receive request by your self.<BR>
 * This supporting about
 * 1. Get Cookie
 * 2. Get Header
 * 3. Set Cookie
 * 4. Set Header
 * 5. DB Connection
 * 6. Auto close all resource
 */
class VulcanBaseAction {
	/** Success String */
	public static final String SUCCESS	= null;

	/** Log for log4j */
	public static Logger log = Environment.getSystemLogger();

	/** Log Access for log4j */
	public static Logger logAccess = Environment.getAccessLogger();

	/** Log Transaction for log4j */
	public static Logger logTransaction = Environment.getTransactionLogger();

	/** Cookie storage when you setCookie */
	protected Stack<Cookie>			_cookieList				= new Stack<Cookie>();

	/** Header storage when you setHeader */
	protected HashMap<String, String>	_headerList				= new HashMap<String, String>();

	/**  DB Connection Object (Call createDataBaseConnection to create and closeInternalDBConnection to close )*/
	protected Connection				_internalDBConncection		= null;

	/**  Storage Object when you create Statement (Free when closeInternalDBConnection called) */
	protected ArrayList<Statement>      _internalStatementList      = new ArrayList<Statement>();

	/**  Storage Object when you create Prepare Statement (Free when closeInternalDBConnection called) */
	protected ArrayList<PreparedStatement> _internalPrepareStatementList = new ArrayList<PreparedStatement>();

	/**  Storage Object when you create ResultSet (Free when closeInternalDBConnection called) */
	protected ArrayList<ResultSet>      _internalResultSetList      = new ArrayList<ResultSet>();

	/**
	 * Get Database Connection
	 * @return Object of java.sql.Connection
	 */
	protected Connection getDBConnection() {
		return getDBConnection(VulcanCore.dbName);
	}

	/**
	 * Get Database Connection By name
	 * @param conName Connection Name
	 * @return Object of java.sql.Connection
	 */
	protected Connection getDBConnection(String conName) {
		return DBCore.getDBConnection(conName);
	}

	/**
	 * Close Database connection (and all internal resources when it is the internal connection)
	 * @param con Connection Object to close
	 * @return Close Result
	 */
	boolean closeDBConnection(Connection con) {
		// Only the connection held in _internalDBConncection gets its tracked result sets and
		// statements closed; any other connection passed in is just committed and closed. Result
		// sets are closed first, then plain statements, then prepared statements, each list in its
		// own try so an error in one list still lets the next list be closed.
		if(con == _internalDBConncection) {
			try {
				for(int i=0 ; i<_internalResultSetList.size() ; i++) {
					ResultSet rs = _internalResultSetList.get(i);
					if(rs != null) {
						rs.close();
						VulcanCore.log.debug("Close ResultSet :" + rs);
					}
				}
			}catch(Exception _e) {
				VulcanCore.log.error("Close Connection error (Close ResultSet) : " + _e , _e);
			}

			try {
				for(int i=0 ; i<_internalStatementList.size() ; i++) {
					Statement stmt = _internalStatementList.get(i);
					if(stmt != null) {
						stmt.close();
						VulcanCore.log.debug("Close Statement :" + stmt);
					}
				}
			}catch(Exception _e) {
				VulcanCore.log.error("Close Connection error (Close Statement) : " + _e , _e);
			}

			try {
				for(int i=0 ; i<_internalPrepareStatementList.size() ; i++){
					PreparedStatement stmt		= _internalPrepareStatementList.get(i);
					if(stmt != null) {
						stmt.close();
						VulcanCore.log.debug("Close Prepare Statement :" + stmt);
					}
				}
			}catch(Exception _e) {
				VulcanCore.log.error("Close Connection error (Close Prepare-Statement) : " + _e , _e);
			}
		}

		// A null connection counts as closed, so closeInternalDBConnection does not warn when
		// createDataBaseConnection was never called.
		if(con == null) {
			return true;
		}

		try {
			// Pending work is committed and auto-commit turned back on before close. If commit or
			// setAutoCommit throws, the connection is still closed and false is returned.
			con.commit();
			con.setAutoCommit(true);

			if(con != null) {
				con.close();
				VulcanCore.log.debug("Close DB Connection Success : " + con);
				return true;
			}
			return false;
		} catch (Exception _e) {
			VulcanCore.log.error("Close Connection error : " + _e , _e);
			try { con.close(); }catch(Exception _e1) {}
		}
		return false;
	}
	/**
	 * Get database connection with the default name
	 */
	protected final void createDataBaseConnection() {
		// A second call replaces the reference, so only the newest connection is closed by
		// closeInternalDBConnection.
		_internalDBConncection = getDBConnection();
	}

	/**
	 * Close all database connection
	 */
	final void closeInternalDBConnection() {
		if(!closeDBConnection(_internalDBConncection)) {
			log.warn("Cannot Close Database Connection");
		}
	}

	/**
	 * <B>Non-query</B> SQL Only Support execute <B>DML</B> (insert ,update ,delete)
	 * @param sql SQL
	 * @return update record
	 * @throws SQLException throw if database has something error
	 */
	protected final int executeUpdate(String sql) throws SQLException {
		// Takes its own connection from DBCore and neither uses nor stores the internal
		// connection.
		return DBCore.executeUpdate(DBCore.getDBConnection(VulcanCore.dbName), sql);
	}

	/**
	 * <B>Non-query</B> SQL Only Support execute <B>DML</B> (insert ,update ,delete)
	 * @param con Database Connection Object
	 * @param sql SQL
	 * @return update record
	 * @throws SQLException throw if database has something error
	 * @deprecated use executeUpdate(String sql) instead
	 */
	@Deprecated
	protected final int executeUpdate(Connection con, String sql) throws SQLException {
		VulcanCore.log.debug("executeUpdate : " + sql);
		// A missing or closed connection gives -1 instead of an exception.
		if(con == null || con.isClosed()) {
			VulcanCore.log.error("DB Connection closed");
			return -1;
		}

		if(con == null || con.isClosed()) {
			return -1;
		}

		int ret = -1;
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			ret = stmt.executeUpdate(sql);
		} catch (SQLException _e) {
			if(stmt != null) {
				try { stmt.close(); }catch(Exception _e1) {}
			}

			if(con != null) {
				con.rollback();
			}

			log.error("executeUpdate error :" + _e, _e);
			throw _e;
		} finally {
			if(stmt != null) {
				try { stmt.close(); }catch(Exception _e) {}
			}

			if(con != null) {
				con.commit();
			}

		}
		return ret;
	}

	/**
	 * <B>Non-query</B> SQL Only Support execute <B>DML</B> (insert ,update ,delete)
	 * @param sql SQL
	 * @param paramList Value list set to question mark (?) in SQL,Value object type will mapping paramList object
	 * @return update record
	 * @throws SQLException throw if database has something error
	 */
	@Deprecated
	protected final int executeUpdate(String sql, Object paramList[]) throws SQLException {
		return DBCore.executeUpdate(DBCore.getDBConnection(VulcanCore.dbName), sql, paramList);
	}

	/**
	 * <B>Non-query</B> SQL Only Support execute <B>DML</B> (insert ,update ,delete)
	 * @param sql SQL
	 * @param paramList Value list set to question mark (?) in SQL,Value object type will mapping paramList object
	 * @return update record
	 * @throws SQLException throw if database has something error
	 */
	protected final int executePrepareUpdate(String sql, Object ... paramList) throws SQLException {
		return DBCore.executePrepareUpdate(DBCore.getDBConnection(VulcanCore.dbName), sql, paramList);
	}

	/**
	 * <B>Non-query</B> SQL Only Support execute <B>DML</B> (insert ,update ,delete)
	 * @param con Database Connection Object
	 * @param sql SQL
	 * @param paramList Value list set to question mark (?) in SQL,Value object type will mapping paramList object
	 * @return update record, or -1 on any failure
	 * @throws SQLException throw if closing the statement or committing fails
	 * deprecated use executePrepareUpdate(String sql, Object ... paramList) instead
	 */
	@Deprecated
	protected final int executeUpdate(Connection con, String sql, Object paramList[]) throws SQLException {
		VulcanCore.log.debug("executeUpdate : " + sql);
		if(con == null || con.isClosed()) {
			VulcanCore.log.error("DB Connection closed");
			return -1;
		}

		if(con != null && !con.isClosed()) {
			// A null value list gives -1 before any statement is prepared.
			if(paramList == null) {
				log.error("executeUpdate (prepare) value list is null");
				return -1;
			}

			PreparedStatement stmt = null;
			int ret = -1;
			try {
				try {
					stmt = con.prepareStatement(sql);
					// JDBC placeholders are 1-based and objPtr moves on once per element, matched
					// or not, so element n always binds placeholder n. For {"A", someDate}, index
					// 1 gets the string and index 2 the timestamp.
					int objPtr = 1;
					for(Object o : paramList) {
						// Every element must be non-null, since getClass() is called on it; here
						// that failure ends in the outer handler and -1.
						if(o.getClass().isAssignableFrom(String.class)) {
							// On Tomcat strings are bound with setString, on other servers with
							// setNString (national character set).
							if(VulcanCore.APP_SERVER == ApplicationServer.TOMCAT) 
								stmt.setString(objPtr, (String)o);
							else
								stmt.setNString(objPtr, (String)o);
						} else if(o.getClass().isAssignableFrom(Integer.class)) {
							stmt.setInt(objPtr, (Integer)o);
						} else if(o.getClass().isAssignableFrom(Long.class)) {
							stmt.setLong(objPtr, (Long)o);
						} else if(o.getClass().isAssignableFrom(Date.class)) {
							// Bound as a Timestamp so the time of day is kept.
							stmt.setTimestamp(objPtr, new Timestamp(((Date)o).getTime()));
						} else if(o.getClass().isAssignableFrom(Byte.class)) {
							stmt.setByte(objPtr, (Byte)o);
						}

						// "[B" is the JVM name of byte[]. It is checked apart from the chain above
						// because an array matches none of those branches.
						if(o.getClass().getName().equals("[B") && o.getClass().isArray()  ) {
							stmt.setBytes(objPtr, (byte[])o);
						}
						objPtr++;
					}
					ret = stmt.executeUpdate();
				} catch (SQLException _e) {
					if(con != null) {
						// Rolled back before the outer handler commits, so that commit has nothing
						// from this statement left to store.
						con.rollback();
					}

					log.error("executeUpdate (prepare) error :" + _e, _e);
					throw _e;
				}
			} catch (Throwable _t) {
				// Any failure ends here: release the statement, commit and report -1
				if(stmt != null) {
					stmt.close();
				}

				if(con != null) {
					con.commit();
				}
				return -1;
			}

			if(stmt != null) {
				stmt.close();
			}

			if(con != null) {
				con.commit();
			}
			return ret;
		}
		return -1;
	}

	/**
	 * <B>Query</B> SQL Only Support execute <B>Retrive data (Select)</B>
	 * @param sql SQL
	 * @param paramList Value list set to question mark (?) in SQL,Value object type will mapping paramList object
	 * @return Result
	 * @throws SQLException throw if database has something error
	 * @deprecated use executePrepareQuery(String sql, Object ... paramList) instead
	 */
	@Deprecated
	protected final ResultSet executeQuery(String sql, Object paramList[]) throws SQLException {
		return DBCore.executeQuery(DBCore.getDBConnection(VulcanCore.dbName), sql, paramList);
	}

	/**
	 * <B>Query</B> SQL Only Support execute <B>Retrive data (Select)</B>
	 * @param sql SQL
	 * @param paramList Value list set to question mark (?) in SQL,Value object type will mapping paramList object
	 * @return Result
	 * @throws SQLException throw if database has something error
	 */
	protected final ResultSet executePrepareQuery(String sql, Object ... paramList) throws SQLException {
		return DBCore.executePrepareQuery(DBCore.getDBConnection(VulcanCore.dbName), sql, paramList);
	}

	/**
	 * <B>Query</B> SQL Only Support execute <B>Retrive data (Select)</B><BR>
	 * Remenbmer! ResultSet When call closeInternalDBConnection() , closeInternalDBConnection() will close all ResultSet OBJECT<BR>
	 * ResultSet class cannot close manual
	 * @param con Database Connection Object
	 * @param sql SQL
	 * @param paramList Value list set to question mark (?) in SQL,Value object type will mapping paramList object
	 * @return Result
	 * @throws SQLException throw if database has something error
	 * @deprecated use executePrepareQuery(String sql, Object ... paramList) instead
	 */
	@Deprecated
	protected final ResultSet executeQuery(Connection con, String sql, Object paramList[]) throws SQLException {
		VulcanCore.log.debug("executeQuery : " + sql);
		if(con == null || con.isClosed()) {
			// A missing or closed connection is replaced by the internal connection, opened
			// when needed, so closeInternalDBConnection closes it with its statement and result
			// set.
			if(_internalDBConncection == null || _internalDBConncection.isClosed()) createDataBaseConnection();
			con = _internalDBConncection;
		}

		if(con != null && !con.isClosed()) {
			if(paramList == null) {
				log.error("executeQuery (prepare) value list is null");
				return null;
			}

			ResultSet rs = null;

			SQLException _err = null;
			try {
				try {
					PreparedStatement stmt = con.prepareStatement(sql);
					// Tracked before binding so closeDBConnection on the internal connection
					// closes it even when binding or execution fails.
					_internalPrepareStatementList.add(stmt);

					int objPtr = 1;
					for(Object o : paramList) {
						if(o.getClass().isAssignableFrom(String.class)) {
							stmt.setString(objPtr, (String)o);
						} else if(o.getClass().isAssignableFrom(Integer.class)) {
							stmt.setInt(objPtr, (Integer)o);
						} else if(o.getClass().isAssignableFrom(Long.class)) {
							stmt.setLong(objPtr, (Long)o);
						} else if(o.getClass().isAssignableFrom(Date.class)) {
							// Unlike the update path, which binds a Timestamp, a date here is
							// bound with setDate.
							stmt.setDate(objPtr, new java.sql.Date(((Date)o).getTime()));
						} else if(o.getClass().isAssignableFrom(Byte.class)) {
							stmt.setByte(objPtr, (Byte)o);
						}

						if(o.getClass().getName().equals("[B") && o.getClass().isArray()  ) {
							stmt.setBytes(objPtr, (byte[])o);
						}
						objPtr++;
					}

					rs = stmt.executeQuery();
					_internalResultSetList.add(rs);
					// Returned open; it is closed along with the other tracked objects when
					// closeDBConnection gets the internal connection.
					return rs;
				} catch (SQLException _e) {
					_err = _e;
					log.error("executeQuery (prepare) error :" + _err, _err);
				}
			} catch (Throwable _t) {
				// Other failures are only reported when an SQL error was recorded
				if(_err != null) {
					// SQL errors are logged and then rethrown; any other failure returns rs, which
					// is null when execution did not finish.
					throw _err;
				}
				return rs;
			}
			throw _err;
		}
		return null;
	}

	/**
	 * <B>Query</B> SQL Only Support execute <B>Retrive data (Select)</B>
	 * @param sql SQL
	 * @return Result
	 * @throws SQLException throw if database has something error
	 */
	protected final ResultSet executeQuery(String sql) throws SQLException {
		return DBCore.executeQuery(DBCore.getDBConnection(VulcanCore.dbName), sql);
	}

	/**
	 * <B>Query</B> SQL Only Support execute <B>Retrive data (Select)</B><BR>
	 * Remenbmer! ResultSet When call closeInternalDBConnection() , closeInternalDBConnection() will close all ResultSet OBJECT<BR>
	 * ResultSet class cannot close manual
	 * @param con Database Connection Object
	 * @param sql SQL
	 * @return Result
	 * @throws SQLException throw if database has something error
	 * @deprecated use executeQuery(String sql) instead
	 */
	@Deprecated
	protected ResultSet executeQuery(Connection con, String sql) throws SQLException {
		VulcanCore.log.debug("executeQuery : " + sql);
		if(con == null || con.isClosed()) {
			if(_internalDBConncection == null || _internalDBConncection.isClosed()) createDataBaseConnection();
			con = _internalDBConncection;
		}

		if(con == null || con.isClosed()) {
			return null;
		}

		// Scroll-sensitive and read-only, so callers can move back and forth in the result.
		Statement stmt = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

		_internalStatementList.add(stmt);

		ResultSet rs = stmt.executeQuery(sql);
		VulcanCore.log.debug("Create RsultSet : " + rs);
		_internalResultSetList.add(rs);
		return rs;
	}

	/**
	 * Get Cookie value by its name
	 * @param request HttpServletRequest
	 * @param key Target Key
	 * @return Cookie object that match key name or null if not match
	 */
	final Cookie getCookie(HttpServletRequest request, String key) {
		if(request == null) {
			return null;
		}

		Cookie cookies[] = null;
		if(request != null) {
			cookies= request.getCookies();
		}

		if(cookies == null) {
			return null;
		}

		for(Cookie c : cookies) {
			// Cookies sent with the request take priority over ones added during this action under
			// the same name.
			if(c.getName().equals(key)) {
				VulcanCore.log.debug("getCookie " + c.getName() + "=" +c.getValue());
				return c;
			}
		}

		// Cookies added during this action are searched only when the request carries a cookie
		// array, because a null array returns earlier.
		for(int i=0 ; i<_cookieList.size() ; i++) {
			if(_cookieList.elementAt(i).getName().equals(key)) {
				return _cookieList.elementAt(i);
			}
		}

		return null;
	}

	/**
	 * Get Cookie by its name
	 * @param request HttpServletRequest
	 * @param key Target Key
	 * @return String value that match key name or null if not match
	 */
	String getCookieValue(HttpServletRequest request, String key) {
		Cookie c = getCookie(request, key);
		if(c != null) {
			return c.getValue();
		} 
		return null;
	}

	/**
	 * Create a cookie with all its attributes and keep it in the cookie list
	 * @param response HttpServletResponse
	 * @param key Cookie Name
	 * @param value Cookie Value
	 * @param path path
	 * @param secure secure
	 * @param maxAge timeout (second)
	 */
	final void addCookie(HttpServletResponse response, String key, String value, String path, boolean secure, int maxAge) {
		// With a null response nothing is recorded. Otherwise the cookie is only pushed onto
		// _cookieList and is not added to the response here.
		if(response == null) {
			return;
		}

		Cookie c = new Cookie(key, value);
		c.setPath(path);
		c.setSecure(secure);
		c.setMaxAge(maxAge);
		VulcanCore.log.debug("setCookie " +key+","+ value+","+path+","+secure+","+maxAge);
		_cookieList.push(c);
	}

	/**
	 * Add a secure cookie with path "/" and the default timeout
	 * @param response HttpServletResponse
	 * @param key Cookie Name
	 * @param value Cookie Value
	 */
	void setCookie(HttpServletResponse response, String key, String value) {
		// Marked secure, so browsers send it back only over HTTPS. It lives VulcanCore.timeout
		// seconds.
		addCookie(response, key, value, "/", true, VulcanCore.timeout);
	}

	/**
	 * Remove Cookie from client
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param key Target Key
	 * @return String value that match before it removed
	 */
	protected String removeCookie(HttpServletRequest request, HttpServletResponse response, String key) {
		Cookie c = getCookie(request, key);
		if(c != null && response != null) {
			String value = c.getValue();
			// A max age of 0 asks the browser to delete the cookie. A cookie found only in
			// _cookieList is changed in place and stays on that list. A request cookie carries no
			// path, so it gets "/", the path setCookie gives.
			c.setValue(null);
			c.setMaxAge(0);
			if(c.getPath() == null) c.setPath("/");
			response.addCookie(c);
			return value;
		}
		return null;
	}

	/**
	 * Get any header value inside HttpServletRequest and your seted header list
	 * @param request HttpServletRequest
	 * @param key Target Key
	 * @return String value by get inside HttpServletRequest or your seted header if not found inside HttpServletRequest
	 */
	final String getHeader(HttpServletRequest request, String key) {
		if(request == null) {
			return null;
		}

		String ret = null;
		// A header sent with the request takes priority over one set through setHeader.
		ret = request.getHeader(key);
		if(ret == null) {
			ret = _headerList.get(key);					
		}			
		return ret;
	}

	/**
	 *  Add your desire Header
	 * @param key Header Name
	 * @param value Header Value
	 */
	protected void setHeader(String key, String value) {
		_headerList.put(key, value);
	}

	/**
	 * Set config in runtime
	 * @param key Config Name
	 * @param value Config Value
	 */
	protected void setConfig(String key, String value) {
		VulcanCore.setConfig(key, value);
	}

	/**
	 * Get config realtime
	 * @param key Config Name
	 * @return Config Value
	 */
	protected String getConfig(String key) {
		return VulcanCore.getConfig(key);
	}

	/**
	 * Get config realtime
	 * @param key Config Name
	 * @param def Default value when key is not found or not a number
	 * @return Config Value
	 */
	protected int getConfig(String key, int def) {
		String val = getConfig(key);
		// Only plain digits are parsed, so "-5" or " 7" return def, while a digit string above
		// Integer.MAX_VALUE, such as "99999999999", makes parseInt throw NumberFormatException.
		if(val != null && val.matches("[0-9]+")) {
			return Integer.parseInt(val);
		}
		return def;
	}

	/**
	 * Get config realtime
	 * @param key Config Name
	 * @param def Default value when key is not found
	 * @return Config Value
	 */
	protected String getConfig(String key, String def) {
		String val = getConfig(key);
		if(val != null) {
			return val;
		}
		return def;
	}

	/**
	 * Get client ip
	 * @param request HttpServletRequest
	 * @return client ip
	 */
	protected String getRemoteIP(HttpServletRequest request) {
		if(request != null) {
			return request.getRemoteAddr();
		}
		return null;
	}

	/**
	 * Last generated secure ID
	 */
	private static String lastSecureId = "";

	/**
	 * Random source for secure IDs
	 */
	private static Random random = new SecureRandom();

	/**
	 * Create Secure ID Function (Secured by lastSecureId and SECURITY_KEY)
	 * @param _s Secure Key
	 * @return Secure ID
	 */
	protected static synchronized String createSecureID(String _s) {
		String id;
		// Each id hashes the previous one, the current time, the caller's key, a SecureRandom long
		// and SECURITY_KEY, so every id depends on all ids made before it.
		lastSecureId = id = MessageDigest.SHA256(lastSecureId + System.currentTimeMillis() + ":" + _s + random.nextLong() + VulcanCore.getConfig("SECURITY_KEY") );
		return id;
	}

	/**
	 * Create Secure ID Function with SHA-512 (Secured by lastSecureId)
	 * @param _s Secure Key
	 * @return Secure ID
	 */
	protected static synchronized String createSecureID512(String _s) {
		String id;
		// Shares the lastSecureId chain with createSecureID but leaves out SECURITY_KEY.
		lastSecureId = id = MessageDigest.SHA512(lastSecureId + System.currentTimeMillis() + ":" + _s + random.nextLong() );
		return id;
	}

	/**
	 * Call Process
	 * @param processName Process Name
	 * @param vsh Parameter
	 * @return Process result
	 * @throws VulcanException if the process fails
	 * @see VulcanHashParameter
	 */
	protected String callProcess(String processName, VulcanHashParameter vsh) throws VulcanException {
		String reqId = "";
		// When no request id is present, the process runs with an empty one, starting at depth 0
		// with processMaxDeep as the limit.
		if(vsh.get(PARAM.REQUEST_ID) != null) {
			reqId = (String) vsh.get(PARAM.REQUEST_ID);
		}

		return VulcanCore.executeProcess(reqId, processName, vsh, 0, VulcanCore.processMaxDeep);
	}

	/**
	 * Call Library
	 * @param procName Library Name
	 * @param srcData Hash Input
	 * @return Returned data from library run
	 * @see HashMap
	 */
	@SuppressWarnings("rawtypes")
	protected HashMap callLib(String procName, HashMap srcData) {
		log.debug("Call Ext LIB :" + procName + ";" + srcData);
		HashMap ret = new HashMap();
		// This ERROR map is what gets returned when looking up or casting the library class fails.
		ret.put("status", "ERROR");

		String clsPath = VulcanCore.standardCallClasses.get(procName);
		try {
			StandardCallInterface scif = (StandardCallInterface) SkeletonEngine.getClassFromString(clsPath);

			// In PROD the mode annotations are ignored and execute is always called.
			if(VulcanCore.SERVER_MODE != ServerMode.PROD) {
				//Non-production: prefer the method annotated for the current server mode
				Method[] funcs = scif.getClass().getDeclaredMethods();
				Method runMethod = null;
				// Only methods declared on the library class itself are searched, and the first
				// one with the current mode's annotation is used. getDeclaredMethods has no fixed
				// order, so with several annotated methods the choice is not defined. The chosen
				// method is invoked with srcData as its only argument.
				for(Method m: funcs) {
					if(VulcanCore.SERVER_MODE == ServerMode.DEVELOP) {
						if(m.isAnnotationPresent(Develop.class)) {
							runMethod = m;
							log.debug("FOUND DEVELOP " + m);
							break;
						}
					}

					if(VulcanCore.SERVER_MODE == ServerMode.SIT) {
						if(m.isAnnotationPresent(SIT.class)) {
							runMethod = m;
							log.debug("FOUND SIT " + m);
							break;
						}
					}

					if(VulcanCore.SERVER_MODE == ServerMode.UAT) {
						if(m.isAnnotationPresent(UAT.class)) {
							runMethod = m;
							log.debug("FOUND UAT " + m);
							break;
						}
					}
				}
				try {
					if(runMethod != null) {
						ret = (HashMap) runMethod.invoke(scif, srcData);
					} else {
						ret = scif.execute(srcData);
					}
				}catch(Exception _e) {
					log.error("Call Lib Execute error :" + _e , _e);
					// Returns the ERROR map, as a failure in production mode does.
					return ret;
				}
			} else {
				//Production mode (Call original method)
				ret = scif.execute(srcData);
			}

			// A null result is replaced by a WARN map. A non-null result is the library's own map,
			// with its "status" entry overwritten.
			if(ret == null) {
				ret = new HashMap();
				ret.put("status", "WARN");
				ret.put("desc", "Output is null");
			} else {
				ret.put("status", "SUCCESS");
			}
		} catch (Exception _e) {
			log.error("Call Lib error :" + _e, _e);
		}
		return ret;
	}

	/**
	 * Call library with copy value from parameter by keys
	 * @param procName name
	 * @param srcData data by map
	 * @param keys keys
	 * @return Returned data from library run
	 * @see VulcanHashParameter
	 */
	@SuppressWarnings("rawtypes")
	protected HashMap callLib(String procName, VulcanHashParameter srcData, String[] keys) {
		HashMap input = new HashMap();
		// Every requested key is put, even when srcData holds nothing for it. A null keys array
		// throws NullPointerException.
		for(String k : keys) {
			input.put(k, srcData.get(k));
		}
		return callLib(procName, input);
	}
}
