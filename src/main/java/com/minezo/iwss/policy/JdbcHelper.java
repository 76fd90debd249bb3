/*
 * Runs the database's functions through SELECT statements, opening a new connection per call. The
 * connection settings are re-read from intscan.ini each time. query leaves its connection open
 * behind the ResultSet it returns, and the caller must hand it to closeResultSet, while update
 * closes its own.
 */
package com.minezo.iwss.policy;

import com.minezo.iwss.gui.IWSSINI;
import com.minezo.iwss.gui.IWSSInfo;
import com.minezo.iwss.gui.IWSSUtil;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Calls the console database's functions. The connection comes from the work path's intscan.ini
 * [database] url, user and password.
 */
public class JdbcHelper {
	static {
		try {
			// A missing driver is only logged, and each later getConnection then fails inside
			// query or update.
			Class.forName("org.postgresql.Driver");
		} catch (ClassNotFoundException e) {
			IWSSUtil.UI_err_println("JdbcHelper: no PostgreSQL driver");
		}
	}

	/**
	 * Rows of the function name, called with params bound as parameters; null after an SQL failure.
	 * closeResultSet closes them with their statement and connection.
	 */
	public static ResultSet query(String name, Object... params) {
		Connection conn = null;
		try {
			conn = getConnection();
			// query("f", 1, "a") prepares "SELECT * FROM f(?, ?)". The name goes into the SQL text
			// as given, and only params are bound.
			return prepare(conn, "SELECT * FROM " + name, params).executeQuery();
		} catch (Exception e) {
			IWSSUtil.UI_err_println("JdbcHelper: query " + name + " failed: " + e);
			// On failure the connection is closed here and null is returned, which closeResultSet
			// accepts.
			close(conn);
			return null;
		}
	}

	/**
	 * Calls a function that changes rows.
	 */
	public static void update(String name, Object... params) {
		Connection conn = null;
		try {
			conn = getConnection();
			// The function's result is discarded, and errors are logged, not thrown.
			prepare(conn, "SELECT " + name, params).execute();
		} catch (Exception e) {
			IWSSUtil.UI_err_println("JdbcHelper: update " + name + " failed: " + e);
		} finally {
			close(conn);
		}
	}

	public static void closeResultSet(ResultSet rs) {
		if (rs == null)
			return;
		try {
			// The statement is fetched before the result set is closed, then the result set,
			// statement and connection are closed in that order.
			Statement stmt = rs.getStatement();
			rs.close();
			stmt.close();
			close(stmt.getConnection());
		} catch (SQLException e) {
			IWSSUtil.UI_err_println("JdbcHelper: close failed: " + e);
		}
	}

	/**
	 * Re-decodes a string read as ISO-8859-1 into UTF-8.
	 */
	public static String Convert8859String(String s) {
		if (s == null)
			return null;
		try {
			// Every char below 256 becomes one byte, then the bytes are read as UTF-8, and
			// malformed sequences become replacement characters.
			return new String(s.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Turns \\uXXXX escapes into characters.
	 */
	public static String unescapeUnicode(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			if (s.startsWith("\\u", i) && i + 6 <= s.length() && s.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	private static Connection getConnection() throws Exception {
		IWSSINI ini = new IWSSINI(IWSSInfo.GetWorkPath() + "intscan.ini");
		return DriverManager.getConnection(ini.GetKeyValue("database", "url"), ini.GetKeyValue("database", "user"), ini.GetKeyValue("database", "password"));
	}

	private static PreparedStatement prepare(Connection conn, String call, Object... params) throws SQLException {
		// Zero params give "name()".
		StringBuilder sql = new StringBuilder(call).append("(");
		for (int i = 0; i < params.length; i++)
			sql.append(i == 0 ? "?" : ", ?");
		PreparedStatement stmt = conn.prepareStatement(sql.append(")").toString());
		for (int i = 0; i < params.length; i++)
			stmt.setObject(i + 1, params[i]);
		return stmt;
	}

	private static void close(Connection conn) {
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException e) {
			IWSSUtil.UI_err_println("JdbcHelper: close failed: " + e);
		}
	}
}
