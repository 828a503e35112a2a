/*
 * Stand-in for the maker's central SQL Server (jdbc:microsoft:sqlserver://db.example:14331,
 * database sqlfreesql), which ConnectionDatabase.connectSQL reaches through the SQL Server 2000
 * driver class, not served. This driver takes jdbc:microsoft:sqlserver: URLs and opens an H2
 * database (MODE=MSSQLServer) in the file that the system property central.db names (default
 * <java.io.tmpdir>/central); the host in the URL is never contacted. On first use the tables of
 * /central-schema.sql are made, empty: it holds what the program writes and grants nothing.
 */
package com.microsoft.jdbc.sqlserver;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public class SQLServerDriver implements Driver {

	private static final String PREFIX = "jdbc:microsoft:sqlserver:";
	private static boolean schemaDone = false;

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String path = System.getProperty("central.db",
				new File(System.getProperty("java.io.tmpdir"), "central").getPath());
		Connection con = new org.h2.Driver().connect("jdbc:h2:" + new File(path).getAbsolutePath()
				+ ";MODE=MSSQLServer;AUTO_SERVER=TRUE", info);
		synchronized (SQLServerDriver.class) {
			// Only the first connection in a JVM runs the schema. A real driver runs none, and a
			// file named later through central.db gets no tables.
			if (!schemaDone) {
				try (Reader r = new InputStreamReader(
						SQLServerDriver.class.getResourceAsStream("/central-schema.sql"), StandardCharsets.UTF_8)) {
					RunScript.execute(con, r);
				} catch (java.io.IOException e) {
					throw new SQLException(e);
				}
				schemaDone = true;
			}
		}
		return con;
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
