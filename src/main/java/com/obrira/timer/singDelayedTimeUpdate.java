/*
 * For each loginInfo row with logintive '0', copies its login IP and the current time to the
 * remote singInfo row with the same romdom and user name. It then sets logintive '1' on the local
 * rows with that romdom, so later runs skip them.
 */
package com.obrira.timer;

import com.obrira.entity.loginInfo;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class singDelayedTimeUpdate extends TimerTask {

	@Override
	public void run() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowDate = df.format(new Date());

		Session session = null;
		Connection conn = null;
		try {

			String sql = "from loginInfo  where logintive='0'";
			session = HibernateUtils.getSession();
			Query userp = session.createQuery(sql);
			List<loginInfo> duser = userp.list();
			if (duser.size() != 0) {
				for (int i = 0; i < duser.size(); i++) {
					// A new connection is opened and closed for each row.
					conn = ConnectionDatabase.connectSQL();
					PreparedStatement pss = null;
					String inssql = "update singInfo set singIP=?,singloginTimer=? where romdom=? and singUserName=?";
					pss = conn.prepareStatement(inssql);
					pss.setString(1, duser.get(i).getLoginIP());
					pss.setString(2, nowDate);
					pss.setString(3, duser.get(i).getRomdom());
					pss.setString(4, duser.get(i).getUserName());
					pss.executeUpdate();
					pss.close();
					conn.close();
					System.out.println("远程修改成功");
					// The flag is set only after the remote update has run. An exception stops the
					// loop, which leaves the remaining rows at '0' for the next run.
					String sql1 = "update loginInfo set logintive='1' where romdom=:romdom";
					Transaction tra = session.beginTransaction();
					session.createQuery(sql1).setParameter("romdom", duser.get(i).getRomdom()).executeUpdate();
					tra.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("远程失败");
		} finally {
			HibernateUtils.closeSessionFactory(session);
			ConnectionDatabase.close(conn);
		}

	}

}
