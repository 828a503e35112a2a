/*
 * Runs once as a registration step, reading local data through Hibernate and writing to the remote
 * database over JDBC. A failure at any point is printed as no registered user, and no row is
 * written.
 */
package com.obrira.timer;

import com.obrira.entity.DomainAdmin;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.hibernate.Session;

/**
 * Pushes the newest DomainAdmin (highest id) to the remote singInfo table with the current time as
 * its creation date, unless singInfo already holds its romdom.
 */
public class singDelayedTime extends TimerTask {

	@Override
	public void run() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowDate = df.format(new Date());

		
		Session session = HibernateUtils.getSession(); 
		// The transaction is committed and the session closed when the run ends.
		session.beginTransaction();
		Connection conn = null;
		try {

			String sql = "from DomainAdmin where id=(select max(id) from DomainAdmin)";
			List userp = session.createQuery(sql).list();
			// An empty DomainAdmin table makes get(0) throw, which lands in the catch below.
			DomainAdmin userinfo = (DomainAdmin) userp.get(0);
			
			conn = ConnectionDatabase.connectSQL();
			PreparedStatement pss = conn.prepareStatement("select romdom from singInfo where romdom=?");
			pss.setString(1, userinfo.getRomdom());
			// The existence check uses romdom alone, so a second run or a restart adds no
			// duplicate row.
			if (pss.executeQuery().next()) { // 已注册过：不再插入第二条
				conn.close();
				return;
			}
			String inssql = "insert into singInfo (singUserName,singCreateDate,singPhone,"
					+ "singArea,singTrade,romdom,singwebArea,singRIP,mailType,sendBigNum)"
					+ " values(?,?,?,?,?,?,?,?,?,?)";
			pss = conn.prepareStatement(inssql);
			pss.setString(1, userinfo.getUserName());
			pss.setString(2, nowDate);
			pss.setString(3, userinfo.getPhone());
			pss.setString(4, userinfo.getArea());
			pss.setString(5, userinfo.getTrade());
			pss.setString(6, userinfo.getRomdom());
			pss.setString(7, userinfo.getWebAREA());
			pss.setString(8, userinfo.getRegisIP());
			pss.setString(9, userinfo.getMailType());
			pss.setInt(10, 1688);
			pss.executeUpdate();
			pss.close();
			conn.close();
			System.out.println("远程插入成功");

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("没有用户注册");
		} finally {
			// Runs on every exit, including the early return above, so the transaction is
			// committed and the session closed each time.
			session.getTransaction().commit();
			HibernateUtils.closeSessionFactory(session);
			ConnectionDatabase.close(conn);
		}

	
	}

}
