/*
 * Timer task that writes one row to singMailInfo, through ConnectionDatabase.connectSQL, for the
 * newest email_master with status 1, stamped with the current time and this host's IP.
 */
package com.obrira.timer;

import com.obrira.entity.email_master;
import com.obrira.tool.getIP;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.hibernate.Session;

public class insertSingMail extends TimerTask {

	@Override
	public void run() {
		Session session = HibernateUtils.getSession();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		PreparedStatement ps = null;
		String MyIp = "";
		// Only the text before the first comma of getIP.myIP() is kept. If the call throws
		// IOException, MyIp stays empty and the insert still runs with an empty IP.
		try {
			MyIp = getIP.myIP().split(",")[0];
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		//获取待发送库中最新一封状态为1的邮件
		String hql = "from email_master where status=1 order by id desc";
		// Sorting by id descending and taking the first row picks the newest mail with status 1;
		// with none, nothing is inserted and the next run looks again.
		List list = session.createQuery(hql).list();
		if (list.isEmpty()) {
			HibernateUtils.closeSessionFactory(session);
			return;
		}
		email_master mailinfo = (email_master) list.get(0);
		Connection conn = ConnectionDatabase.connectSQL();// 连接数据库
			String insql = "insert into singMailInfo (singName,singMailTitle,singMailDate,singUserIP,singMailMark) values(?,?,?,?,?)";
			try {
				// run does not change the mail's status, so the same mail is inserted again on
				// each run while it remains the newest with status 1.
				ps = conn.prepareStatement(insql);
				ps.setString(1, mailinfo.getRomdom());
				ps.setString(2, mailinfo.getSubject());
				ps.setString(3, sdf.format(new Date()));
				ps.setString(4, MyIp);
				ps.setString(5, mailinfo.getEmailMark());
				ps.executeUpdate();
				ps.close();conn.close();
			} catch (Exception e) {
				System.out.println("点击插入本地数据库错误!!!");
				e.printStackTrace();
			} finally {
				ConnectionDatabase.close(conn);
			}
		HibernateUtils.closeSessionFactory(session);
	}

}
