/*
 * Builds a Mail record from an email_master and the Struts session's domain, then either saves it
 * as a draft or validates the recipients and saves the master, one detail per valid address and
 * the Mail row in one transaction. It needs an ActionContext, so it must run on a request thread,
 * and it writes null over invalid entries in the caller's to array.
 */
package com.obrira.util;

import com.obrira.entity.Mail;
import com.obrira.entity.email_detail;
import com.obrira.entity.email_master;
import com.opensymphony.xwork2.ActionContext;

import javax.mail.internet.InternetAddress;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class SendMail {
	/**
	 * 保存邮件：draft 存草稿(Mail, stype 'draft')返回0；send 存待发队列(email_master、每个收件人一条
	 * email_detail、Mail stype 'sending')返回1；没有合法收件地址返回3
	 */
	public static int sendmail(email_master master, String[] names, String[] to, String type) {
		Mail mail = new Mail();
		// The domain comes from the session key "domain", not from the master.
		mail.setDomain((String) ActionContext.getContext().getSession().get("domain"));
		mail.setUserName(master.getUserName());
		mail.setProName(master.getProName());
		mail.setTitle(master.getSubject());
		mail.setEmailMark(master.getEmailMark());
		mail.setSendDate(master.getEnrol_time());
		mail.setContext(master.getContext());
		mail.setSend_name(master.getUser_name());
		mail.setSend_email(master.getUser_email());
		mail.setReceive_email(master.getReceive_email());
		mail.setLinkAddr(master.getLinkAddr());
		mail.setBack(master.getBack());
		mail.setIsDuoTitle(master.getIsDuoTitle());
		mail.setPicturepath(master.getPicturepath());
		mail.setEml_file(master.getEml_file());

		Session session = HibernateUtils.getSession();
		Transaction tra = session.beginTransaction();
		// Drafts skip the address checks; names and to are not read on this path.
		if ("draft".equals(type)) {
			mail.setStype("draft");
			session.save(mail);
			tra.commit();
			HibernateUtils.closeSessionFactory(session);
			return 0;
		}
		// 过滤不合法的收件地址
		int count = 0;
		for (int i = 0; i < to.length; i++) {
			try {
				// A null entry throws on trim and is treated like an invalid address.
				to[i] = to[i].trim();
				new InternetAddress(to[i], true);
			} catch (Exception e) {
				to[i] = null;
				continue;
			}
			count++;
		}
		// A count of 0, e.g. when all entries are empty or malformed, rolls back the still-empty
		// transaction and returns 3.
		if (count == 0) {
			tra.rollback();
			HibernateUtils.closeSessionFactory(session);
			return 3;
		}
		master.setStatus(0);
		master.setSending("");
		master.setRemark(master.getEmailMark());
		// Saved before the details so that the generated id_master is there for them and for
		// Mail.toes.
		session.save(master);
		for (int i = 0; i < to.length; i++) {
			if (to[i] == null) {
				continue;
			}
			email_detail detail = new email_detail();
			detail.setId_master(master.getId_master());
			detail.setRec_email(to[i]);
			// names is indexed in step with to, so it must be at least as long.
			detail.setRec_name(names[i]);
			detail.setSuffix(to[i].substring(to[i].indexOf("@") + 1));
			detail.setStatus(0);
			session.save(detail);
		}
		mail.setStype("sending");
		// sendNumber is the number of valid addresses, e.g. 3 when one of four is rejected.
		mail.setSendNumber(count);
		mail.setToes(master.getId_master());
		session.save(mail);
		tra.commit();
		HibernateUtils.closeSessionFactory(session);
		return 1;
	}
}
