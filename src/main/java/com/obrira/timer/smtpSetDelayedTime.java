/*
 * Copies the remote setEmailInfo table into the local one, keyed by domain. A remote domain with
 * no local row is inserted through connectAccess1; otherwise its setdate, setfengsum and
 * setstopdate values are overwritten through HQL.
 */
package com.obrira.timer;

import com.obrira.entity.setEmailInfo;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.TimerTask;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class smtpSetDelayedTime extends TimerTask {

	@Override
	public void run() {
		Connection conn = ConnectionDatabase.connectSQL();
		Session session = HibernateUtils.getSession();
		try {
			// 创建Statement
			Statement stmt = conn.createStatement();
			String sql = "select * from setEmailInfo";
			// 执行SQL语句
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String hql = "from setEmailInfo where domain=:domain";
				List<setEmailInfo> info = session.createQuery(hql)
						.setString("domain", rs.getString("domain")).list();
				// Each remote row triggers its own local lookup, so a domain inserted earlier in
				// this loop is found by a later row with the same domain.
				if (info.size() == 0) {
					Connection con = ConnectionDatabase.connectAccess1();
					PreparedStatement ps = null;
					String insql = "insert into setEmailInfo (domain,setdate,setfengsum,setstopdate) values(?,?,?,?)";
					try {

						ps = con.prepareStatement(insql);
						ps.setString(1, rs.getString("domain"));
						// Read with getInt, so a null column becomes 0.
						ps.setInt(2, rs.getInt("setdate"));
						ps.setInt(3, rs.getInt("setfengsum"));
						ps.setInt(4, rs.getInt("setstopdate"));
						ps.executeUpdate();
						ps.close();
						con.close();

					} catch (SQLException e) {
						e.printStackTrace();
					} finally {
						ConnectionDatabase.close(con);
					}
				} else {
					// Only int values from getInt are concatenated, so the statement text holds
					// numbers; the domain goes in as a bound parameter.
					String updatesql = "update setEmailInfo set setdate="
							+ rs.getInt("setdate") + ",setfengsum="
							+ rs.getInt("setfengsum") + ",setstopdate="
							+ rs.getInt("setstopdate") + " where domain=:domain";
					Transaction traTwo = session.beginTransaction();
					session.createQuery(updatesql)
							.setString("domain", rs.getString("domain"))
							.executeUpdate();
					traTwo.commit();
				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionDatabase.close(conn);
		}
		HibernateUtils.closeSessionFactory(session);
	}
}
