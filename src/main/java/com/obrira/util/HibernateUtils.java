/*
 * Builds one Hibernate SessionFactory when the class loads and hands out sessions from it. The
 * configured connection URL is replaced by an ODBC URL for db/yingxiaoyou.db under the web root,
 * which is derived from the classpath location as in ConnectionDatabase.connectAccess1. Each
 * update helper opens a session, runs its statement in a transaction, rolls back and rethrows on a
 * runtime error, and closes the session in finally.
 */
package com.obrira.util;

import com.obrira.entity.Address;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

public class HibernateUtils {
	private static SessionFactory factory;
	static {
		try {
			Configuration cfg = new Configuration().configure();
			String webRoot=new HibernateUtils().getClass().getResource("/").getPath();
		    webRoot=webRoot.replaceFirst("^/(?=[A-Za-z]:)",""); //盘符前多了一个字符 "/"
			webRoot=webRoot.replace("/","//");	

			webRoot=webRoot.replace("//WEB-INF//classes//","");
			cfg.setProperty("hibernate.connection.url","jdbc:odbc"+":driver={Microsoft Access Driver (*.mdb)};DBQ="+webRoot+"//db//yingxiaoyou.db"+";pwd=ACCESS_DB_PASSWORD");
			factory = cfg.buildSessionFactory();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ExceptionInInitializerError(ex);// 配置失败时不留下空的 factory
		}
	}

	public static SessionFactory getSessionFactory() {
		return factory;
	}

	public static Session getSession() {
		return factory.openSession();
	}

	/**
	 * Only the given session is closed; the factory stays open for later getSession calls.
	 */
	public static void closeSessionFactory(Session session) {
		if (session != null && session.isOpen())
			session.close();
	}
	/**
	 * 修改草稿箱状态为已经发送
	 * @param userName
	 * @param proName
	 * @param emailMark
	 */
	public static void modifyDraftToSend(String domain,String userName,String proName,String emailMark,String time){
		Session session;
		session = getSession();
		Transaction tra = null;
		try {
			// The matched row's emailMark is overwritten with time, so repeating the call with the
			// old mark updates nothing.
			String mhql="update Mail m set m.stype='send',m.emailMark=:time where m.userName=:userName and m.proName=:proName and m.emailMark=:emailMark";
			tra=session.beginTransaction();
			session.createQuery(mhql).setParameter("time", time).setParameter("userName", userName)
					.setParameter("proName", proName).setParameter("emailMark", emailMark).executeUpdate();
			tra.commit();
		} catch (RuntimeException e) {
			if (tra != null)
				tra.rollback();
			throw e;
		} finally {
			HibernateUtils.closeSessionFactory(session);
		}
	}
	/**
	 * 修改收件人发送数量
	 * @param userName
	 * @param proName
	 * @param email
	 */
	public static void modifyAddressSendNum(String userName,String proName,String email){
		Session session;
		session = getSession();
		Transaction tra = null;
		try {
			String hql2="from Address addr where  addr.userName=:userName and addr.email=:email";
			List addlist=session.createQuery(hql2).setParameter("userName", userName).setParameter("email", email).list();
			if(addlist!=null && !addlist.isEmpty()){
				Address addr=(Address)addlist.get(0);
				// Reads the first Address matching userName and email, then writes the incremented
				// count to every row with that pair; for example, 4 is written as '5'.
				int sn=addr.getSendNum();
				sn++;
				// sn is placed in the query text as a literal, while userName and email are bound
				// parameters.
				String hql3="update Address addr set addr.sendNum='"+sn+"' where addr.userName=:userName and addr.email=:email";
				 tra=session.beginTransaction();
				 session.createQuery(hql3).setParameter("userName", userName).setParameter("email", email).executeUpdate();
			     tra.commit();
			}
		} catch (RuntimeException e) {
			if (tra != null)
				tra.rollback();
			throw e;
		} finally {
			HibernateUtils.closeSessionFactory(session);
		}
	}
}
