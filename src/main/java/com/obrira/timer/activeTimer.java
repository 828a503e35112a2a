/*
 * Timer task that copies the first DomainAdmin row's activation code, email and registration IP
 * into the singInfo row it matches, through ConnectionDatabase.connectSQL, and sets singIsActive
 * to 1.
 */
package com.obrira.timer;

import com.obrira.entity.DomainAdmin;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.TimerTask;

import org.hibernate.Session;

public class activeTimer extends TimerTask {

	@Override
	public void run() {
		Session session = HibernateUtils.getSession();
		String hql = "from DomainAdmin";
		List<DomainAdmin> info = session.createQuery(hql).list();
		Connection conn = ConnectionDatabase.connectSQL();
		PreparedStatement pss = null;
		// The row is matched on both romdom and singUserName, so a pair with no matching row
		// updates nothing and reports no error.
		String inssql = "update singInfo set singIsActive=1,singActive=?,singEmailAddress=?,singIP=? where romdom=? and singUserName=?";
		try {
			pss = conn.prepareStatement(inssql);
			// An empty DomainAdmin table makes get(0) throw IndexOutOfBoundsException, which the
			// SQLException catch does not handle; the finally still runs.
			pss.setString(1, info.get(0).getActivecoid());
			pss.setString(2, info.get(0).getEmail());
			pss.setString(3, info.get(0).getRegisIP());
			pss.setString(4, info.get(0).getRomdom());
			pss.setString(5, info.get(0).getUserName());
			pss.executeUpdate();
			pss.close();conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			HibernateUtils.closeSessionFactory(session);
			ConnectionDatabase.close(conn);
		}
	}

}
