/*
 * Runs one pass of the background send job, then schedules a new instance of itself on a fresh
 * daemon timer on each branch that finishes, so the job repeats as a self-renewing chain rather
 * than at a fixed rate. A pass takes the first email_master with status 0, marks it sending and
 * loads its email_detail rows with status 0. Each SMTP account with isuse '1' is checked against
 * its ten-minute, hourly and daily limits and may be switched to isuse 0. Every account with isuse
 * '0' is then handed to sendEmail.sendMail. The static log counter is shared by all instances.
 */
package com.obrira.timer;

import com.obrira.entity.Mail_service_manage;
import com.obrira.entity.email_detail;
import com.obrira.entity.email_master;
import com.obrira.entity.smtpServiceSet;
import com.obrira.util.DateFormat;
import com.obrira.util.HibernateUtils;
import com.obrira.util.SystemLogClass;
import com.obrira.util.sendEmail;
import com.obrira.util.sendSuccessTongji;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * One pass of the background send job: it takes the first email_master with status 0, sends its
 * pending email_detail addresses through the usable SMTP accounts, and schedules a fresh instance
 * of itself on every path.
 */
public class sendDelayedTime extends TimerTask {
	/**
	 * Holds only the most recent rescheduling timer; Timer(true) runs on a daemon thread, so these
	 * timers do not keep the JVM alive.
	 */
	private Timer timer = null;
	/**
	 * Counts idle passes across all instances and is never reset here, so the idle log lines
	 * guarded by log == 0 are written only until the first idle pass.
	 */
	public static int log;

	@Override
	public void run() {
		Session session = HibernateUtils.getSession();
		System.out
				.println("后台发送定时器开始启动做事了!!!!-----------------------------------------------------");

		email_master emailInfo = null;
		SimpleDateFormat dateNow = new SimpleDateFormat("yyyy-MM-dd");
		// The yyyy-MM-dd part alone is compared later with the date part of each account's
		// sendTimer to detect a new day.
		String nowTimer = dateNow.format(new Date());
		// 取出email_master表中是否有等代发的信息
		String waitingHql = "from email_master  where status=0";
		// Only the first waiting master is handled per pass; the same master keeps being picked
		// until the no-address branch sets its status to 1.
		List<email_master> sendEmails = session.createQuery(waitingHql).list();
		if (sendEmails.size() != 0) {
			// 如果有,把等待发送的状态改变
			String sendingHql = "update email_master set sending='sending' where id_master="
					+ sendEmails.get(0).getId_master();
			session.createQuery(sendingHql).executeUpdate();
			// The update above runs before this transaction begins and commits by itself.
			session.beginTransaction().commit();
			emailInfo = sendEmails.get(0);
			// 查询此主题信息下是否有未发的的邮箱地址
			String addressHql = "from email_detail where status=0 and id_master="
					+ sendEmails.get(0).getId_master();
			List<email_detail> sendAddress = session.createQuery(addressHql).list();
			if (sendAddress.size() != 0) {
				// 如果有,查询所有合法的的smtp信息
				String restingHql = "from Mail_service_manage where mail_service_isuse='1'";
				List<Mail_service_manage> listsmtp = session.createQuery(restingHql)
						.list();

				// Each resting account is re-checked on every pass, whether or not it is used for
				// sending afterwards.
				for (int i = 0; i < listsmtp.size(); i++) {

					String limitsHql = "from smtpServiceSet where smtpService=:smtpService";
					List<smtpServiceSet> setinfo = session.createQuery(limitsHql)
							.setParameter("smtpService",
									listsmtp.get(i).getMail_service_number())
							.list();
					// Accounts without their own limits row fall back to the 'domain' row;
					// setinfo.get(0) below needs one of the two queries to return a row.
					if (setinfo.size() == 0) {
						String defaultLimitsHql = "from smtpServiceSet where smtpService='domain'";
						setinfo = session.createQuery(defaultLimitsHql).list();
					}
					// 判断是够超过10分钟验证时间
					SimpleDateFormat dftimer = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String nowDate = dftimer.format(new Date());
					String tensendTimer = listsmtp.get(i)
							.getMail_service_sendTimer();

					boolean tenisUse = DateFormat.minutesBetween(tensendTimer,
							nowDate) >= 10;

					boolean hour = DateFormat.minutesBetween(tensendTimer, nowDate) >= 60;

					// After 60 minutes the hourly count is reset in the database only; the loaded
					// entity keeps its old count, but hourisUse is left true on this path, so the
					// stale count is never read.
					if (hour) {
						String resetHourHql = "update Mail_service_manage set mail_service_HoursendNum=0"
								+ " where mail_service_number=:number";
						Transaction tra = session.beginTransaction();
						session.createQuery(resetHourHql)
								.setParameter("number",
										listsmtp.get(i).getMail_service_number())
								.executeUpdate();
						tra.commit();
					}
					boolean hourisUse = true;
					if (!hour) {
						int hoursendNum = listsmtp.get(i)
								.getMail_service_HoursendNum();

						// Example: HoursendNum 40 against smtpOneHourNum 50 passes; 50 against 50
						// fails.
						hourisUse = hoursendNum < setinfo.get(0)
								.getSmtpOneHourNum();
					}
					// 判断是否超过每天发送上限
					int daySendNum = listsmtp.get(i).getMail_service_sendNum();

					// Example: sendNum 200 against smtpOneDayNum 200 fails, so the account stays
					// resting until the day-change reset below.
					boolean day = daySendNum < setinfo.get(0).getSmtpOneDayNum();
					// Only an account that passes all three checks is switched to isuse 0, which
					// makes the query at 145 pick it up. Its ten-minute count is zeroed at the
					// same time.
					if (tenisUse && hourisUse && day) {

						String makeUsableHql = "update Mail_service_manage set mail_service_isuse=0 "
								+ ",mail_service_TensendNum=0 "
								+ "where mail_service_number=:number";
						Transaction tra = session.beginTransaction();
						session.createQuery(makeUsableHql)
								.setParameter("number",
										listsmtp.get(i).getMail_service_number())
								.executeUpdate();
						tra.commit();
					}
					// 判断是否不同天
					if (!listsmtp.get(i).getMail_service_sendTimer()
							.split(" ")[0].equals(nowTimer)) {
						String updateSmtpHql = "update Mail_service_manage set mail_service_userdate='"
								+ nowDate
								+ "'"
								+ ",mail_service_sendTimer='"
								+ nowDate
								+ "'"
								+ ",mail_service_isuse=0"
								+ ",mail_service_sendNum=0"
								+ ",mail_service_TensendNum=0"
								+ ",mail_service_HoursendNum=0"
								+ " where mail_service_number=:number";

						Transaction tra = session.beginTransaction();
						session.createQuery(updateSmtpHql)
								.setParameter("number",
										listsmtp.get(i).getMail_service_number())
								.executeUpdate();
						tra.commit();
					}
				}

				// 提取未被超过验证的数据
				String usableHql = "from Mail_service_manage where mail_service_isuse='0'";
				// This list also includes accounts that already had isuse 0 before this pass, not
				// only the ones released in the loop.
				List<Mail_service_manage> smtp = session.createQuery(usableHql)
						.list();

				if (smtp.size() != 0) {
					// 如果有，开始发送
					int sendSuccess = sendEmail.sendMail(emailInfo,
							sendAddress, smtp);
					// 判断发送成功个数
					if (sendSuccess != 0) {

						// Both outcomes set sending to 'send' but leave status 0, so later passes
						// return to this master and its remaining status-0 addresses.
						String hqlOver = "update email_master set sending='send' where id_master="
								+ sendEmails.get(0).getId_master();
						session.createQuery(hqlOver).executeUpdate();
						session.beginTransaction().commit();
						// Statistics are recorded only when at least one address was sent.
						sendSuccessTongji.sendOverTongji(emailInfo,
								sendSuccess);
						HibernateUtils.closeSessionFactory(session);
						timer = new Timer(true);
						timer.schedule(new sendDelayedTime(), 50000);
					} else {

						String hqlOver = "update email_master set sending='send' where id_master="
								+ sendEmails.get(0).getId_master();
						session.createQuery(hqlOver).executeUpdate();
						session.beginTransaction().commit();
						HibernateUtils.closeSessionFactory(session);
						timer = new Timer(true);
						timer.schedule(new sendDelayedTime(), 50000);

					}

				} else {

					// With no usable account, the master is also set to 'send' and stays at status
					// 0. This branch does not increment log, so its log line is written on every
					// such pass while log is still 0.
					String hqlOver = "update email_master set sending='send' where id_master="
							+ sendEmails.get(0).getId_master();
					session.createQuery(hqlOver).executeUpdate();
					session.beginTransaction().commit();
					// 如果没有开始记录数据开始开启定时
					if (log == 0) {
						SystemLogClass.writeSysLogsOne("没有smtp可用了!!!!重新开启定时器");
					}
					System.out.println("没有smtp可用了或所有smtp验证不通过!!!!重新开启定时器");
					HibernateUtils.closeSessionFactory(session);
					timer = new Timer(true);
					timer.schedule(new sendDelayedTime(), 50000);
				}
			} else {
				// Setting status=1 is the only step that finishes a master, and it runs only once
				// no status-0 address is left for it.
				String hqlOver = "update email_master set sending='send',status=1 where id_master="
						+ sendEmails.get(0).getId_master();
				session.createQuery(hqlOver).executeUpdate();
				session.beginTransaction().commit();
				if (log == 0) {
					System.out.println("没有待发地址了.重新开启定时器!!!!!");
					SystemLogClass.writeSysLogsOne("没有待发地址了.重新开启定时器!!!!!");
				}
				log++;
				HibernateUtils.closeSessionFactory(session);
				timer = new Timer(true);
				// Idle paths retry after 10 s; the SMTP and send paths above retry after 50 s.
				timer.schedule(new sendDelayedTime(), 10000);
			}

		} else {

			if (log == 0) {
				SystemLogClass.writeSysLogsOne("没有待发邮件了.重新开启定时器!!!!!");
			}
			System.out.println("没有待发邮件了,重启定时器!!!!!");
			log++;
			HibernateUtils.closeSessionFactory(session);
			timer = new Timer(true);
			timer.schedule(new sendDelayedTime(), 10000);
		}

		HibernateUtils.closeSessionFactory(session);

	}
}
