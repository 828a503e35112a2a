/*
 * Opens JDBC connections for callers. connectAccess and connectAccess1 build an ODBC URL for
 * db/yingxiaoyou.db under the web application's root directory, connectSQL connects to a fixed
 * networked database, and close releases the connection a caller got back. Each open method prints
 * driver or connection failures and returns null instead of throwing, so callers must check the
 * result before use.
 */
package com.obrira.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.struts2.ServletActionContext;

public class ConnectionDatabase {
	/**
	 * 连接access
	 * 
	 * @return
	 */
	public static Connection connectAccess() {
		Connection con = null;
		try {
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			Properties prop = new Properties();
			prop.put("charSet", "GBK");
			// The root comes from the Struts servlet context, so this works only while Struts is
			// serving a request; connectAccess1 derives the same directory from the classpath
			// instead.
			String directory = ServletActionContext.getServletContext()
					.getRealPath("");
			con = DriverManager
					.getConnection(
							"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ="
									+ directory + "\\" +"db"+"\\"+"yingxiaoyou.db"+";pwd=ACCESS_DB_PASSWORD",
							prop);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return con;
	}
	
	public static Connection connectAccess1() {
		Connection con = null;
		String webRoot=new ConnectionDatabase().getClass().getResource("/").getPath();
	    // On Windows, getResource yields a path like /C:/app/WEB-INF/classes/, and this strips the
	    // slash before the drive letter.
	    webRoot=webRoot.replaceFirst("^/(?=[A-Za-z]:)",""); //盘符前多了一个字符 "/"
		webRoot=webRoot.replace("/","//");

		webRoot=webRoot.replace("//WEB-INF//classes//","");
		try {
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			Properties prop = new Properties();
			prop.put("charSet", "GBK");
			con = DriverManager
					.getConnection(
							"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ="
									+ webRoot + "\\" +"db"+"\\"+"yingxiaoyou.db"+";pwd=ACCESS_DB_PASSWORD",
							prop);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return con;
	}
	
	/***
	 * 连接sql server
	 * @return
	 */
	public static Connection connectSQL() {
		Connection con=null;
		String driverName = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
		try{
			Class.forName(driverName).newInstance();
			con=DriverManager.getConnection("jdbc:microsoft:sqlserver://db.example:14331;databaseName=sqlfreesql","DB_USER","DB_PASSWORD");
		}catch(Exception e){
			e.printStackTrace();
		}
		return con;	
	}

	/** 关闭连接 (也关闭它的语句和结果集), 出错时只打印 */
	public static void close(Connection con) {
		try {
			if (con != null)
				con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
