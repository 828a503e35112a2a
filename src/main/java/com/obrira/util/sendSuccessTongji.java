/*
 * Records the result of one finished send batch in a single transaction: the sender's DaySendNum
 * row for today, found or made, adds sent to sendNum and daySendMailTol and one to daySendNumFeng,
 * and tongjiInfo adds sent to its overall and monthly totals and one to both batch counters.
 */
package com.obrira.util;

import com.obrira.entity.DaySendNum;
import com.obrira.entity.email_master;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class sendSuccessTongji {
	/**
	 * 一批发送结束后更新统计：用户当天的DaySendNum(没有则新建)及tongjiInfo的发送总数加上sent，批次加1
	 */
	public static void sendOverTongji(email_master master, int sent) {
		// The day key is text in yyyy-MM-dd form and is matched by equality against sendDate.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Session session = HibernateUtils.getSession();
		Transaction tra = session.beginTransaction();
		List<DaySendNum> list = session
				.createQuery("from DaySendNum where userName=:userName and sendDate=:sendDate")
				.setParameter("userName", master.getUserName())
				.setParameter("sendDate", today).list();
		DaySendNum day;
		if (list.size() != 0) {
			day = list.get(0);
		} else {
			day = new DaySendNum();
			day.setUserName(master.getUserName());
			day.setSendDate(today);
		}
		if (day.getDomain() == null) {
			// 定时器里没有会话：取该批邮件Mail行(toes为email_master的id)的域名
			day.setDomain((String) session.createQuery("select domain from Mail where toes=:toes")
					.setParameter("toes", master.getId_master()).uniqueResult());
		}
		day.setSendNum(day.getSendNum() + sent);
		day.setDaySendMailTol(day.getDaySendMailTol() + sent);
		day.setDaySendNumFeng(day.getDaySendNumFeng() + 1);
		// A row loaded by the query is persistent, so its new counts are written at commit; only a
		// newly made row needs save.
		if (list.size() == 0) {
			session.save(day);
		}
		session.createQuery("update tongjiInfo set sendTol=sendTol+:sent,sendSuccessTol=sendSuccessTol+:sent"
				+ ",monSendTol=monSendTol+:sent,monSendSuccess=monSendSuccess+:sent"
				+ ",sendCi=sendCi+1,monSendCi=monSendCi+1")
				.setParameter("sent", sent).executeUpdate();
		tra.commit();
		HibernateUtils.closeSessionFactory(session);
	}
}
