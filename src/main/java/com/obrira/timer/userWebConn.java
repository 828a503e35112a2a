/*
 * Writes the web user's details, kept in the Struts2 ActionContext session, as one row in the
 * remote singInfo table.
 */
package com.obrira.timer;

import com.obrira.util.ConnectionDatabase;
import com.opensymphony.xwork2.ActionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class userWebConn {

	/**
	 * The fields are filled when the object is built, so it needs a current ActionContext on that
	 * thread. nowDate is the construction time, not the insert time.
	 */
	ActionContext act = ActionContext.getContext();
	Map sess = act.getSession();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String nowDate = sdf.format(new Date());
	/**
	 * A missing session key leaves the field null, and setString then stores null for that column.
	 */
	String webUserName = (String) sess.get("webUserName");
	String webEmail = (String) sess.get("webEmail");
	String webPhone = (String) sess.get("webPhone");
	String webArea = (String) sess.get("webArea");
	String webTrade = (String) sess.get("webTrade");
	String webIP = (String) sess.get("webIP");

	/**
	 * Inserts the session's user details as one remote singInfo row; an SQL error is printed.
	 */
	public void inputSql() {
		PreparedStatement pss = null;
		String inssql = "insert into singInfo (singUserName,singCreateDate,singEmailAddress,singPhone,"
				+ "singArea,singTrade,singIP)"
				+ " values(?,?,?,?,?,?,?)";

		Connection conn = ConnectionDatabase.connectSQL();
		try {
			pss = conn.prepareStatement(inssql);
			pss.setString(1, webUserName);
			pss.setString(2, nowDate);
			pss.setString(3, webEmail);
			pss.setString(4, webPhone);
			pss.setString(5, webArea);
			pss.setString(6, webTrade);
			pss.setString(7, webIP);
			pss.executeUpdate();

			pss.close();
			conn.close();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionDatabase.close(conn);
		}
	}

}
