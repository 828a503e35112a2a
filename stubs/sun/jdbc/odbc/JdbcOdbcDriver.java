package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import com.healthmarketscience.jackcess.DateTimeType;

import net.ucanaccess.jdbc.UcanaccessConnection;

/**
 * Stand-in for the JDBC-ODBC bridge (gone from the JDK since Java 8) with the Windows
 * "Microsoft Access Driver (*.mdb)" behind it: a java.sql.Driver for jdbc:odbc: URLs that opens
 * the DBQ file through UCanAccess, a pure-Java Access engine. Like the Windows driver it accepts
 * '\' and '//' in the path.
 */
public class JdbcOdbcDriver implements Driver {
	private static final String PREFIX = "jdbc:odbc:";

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String file = null;
		// Every URL part except DBQ, and all of info, is ignored; the real bridge handed them to
		// the ODBC driver.
		for (String part : url.substring(PREFIX.length()).split(";")) {
			if (part.regionMatches(true, 0, "DBQ=", 0, 4))
				file = part.substring(4).replace('\\', '/').replaceAll("/{2,}", "/");
		}
		if (file == null)
			throw new SQLException("No DBQ in " + url);
		// Like the Windows driver, it never reloads the file under open connections: UCanAccess then
		// reloads only when table definitions change. That check (5.0.1) reads the file's dates as
		// java.util.Date, while UCanAccess opens it with LocalDateTime: hence DATE.
		Connection con = DriverManager.getConnection("jdbc:ucanaccess://" + file + ";preventReloading=true");
		((UcanaccessConnection) con).getDbIO().setDateTimeType(DateTimeType.DATE);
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
