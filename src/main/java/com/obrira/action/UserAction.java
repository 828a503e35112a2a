/*
 * Loads and saves the settings row (DomainAdmin) of the user whose userName is held in the web
 * session. Form values reach the private fields through the setters before an action method runs.
 * execute inserts a first row through plain JDBC when none exists for that userName. Otherwise it
 * updates every setting through HQL and mails a notice if the password changed. updateUser and
 * updateMail change only name/reply or only email, and displayUserSet loads the row into us for
 * the page; each action method opens and closes its own Hibernate session and returns SUCCESS even
 * when a caught query fails.
 */
package com.obrira.action;

import com.obrira.entity.DomainAdmin;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.Email_Autherticatorbean;
import com.obrira.util.HibernateUtils;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class UserAction extends ActionSupport{
	
	
	private String users;
	private String phone;
	private String tel;
	private String email;
	private String computer;
	private String froms;
	private String reply;
	private String mailBound;
	private String bpassword;
	
	private String addrset;
	private String contentset;
	private String addrclearset;
	private String isaddrset;
	private String iscontentset;
	private String isaddrclearset;
	
	private String area;
	private String trade;
	
	private String mailType;
	
	private String updatepassword;
	
	private String flag;
	
	/**
	 * Value written to isRepeatSend, but only on the update path of execute; a first insert always
	 * stores 0 instead.
	 */
	private int isRepeat;
	
	public int getIsRepeat() {
		return isRepeat;
	}

	public void setIsRepeat(int isRepeat) {
		this.isRepeat = isRepeat;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getTrade() {
		return trade;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public String getBpassword() {
		return bpassword;
	}

	public void setBpassword(String bpassword) {
		this.bpassword = bpassword;
	}

	/**
	 * Settings row of the session user, set by execute and displayUserSet when the lookup finds a
	 * row and left unchanged when it finds none.
	 */
	private DomainAdmin us;
	
	
	
	public DomainAdmin getUs() {
		return us;
	}

	public void setUs(DomainAdmin us) {
		this.us = us;
	}

	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getComputer() {
		return computer;
	}

	public void setComputer(String computer) {
		this.computer = computer;
	}

	public String getFroms() {
		return froms;
	}

	public void setFroms(String froms) {
		this.froms = froms;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getMailBound() {
		return mailBound;
	}

	public void setMailBound(String mailBound) {
		this.mailBound = mailBound;
	}

	public String getAddrset() {
		return addrset;
	}

	public void setAddrset(String addrset) {
		this.addrset = addrset;
	}

	public String getContentset() {
		return contentset;
	}

	public void setContentset(String contentset) {
		this.contentset = contentset;
	}

	public String getAddrclearset() {
		return addrclearset;
	}

	public void setAddrclearset(String addrclearset) {
		this.addrclearset = addrclearset;
	}

	public String getIsaddrset() {
		return isaddrset;
	}

	public void setIsaddrset(String isaddrset) {
		this.isaddrset = isaddrset;
	}

	public String getIscontentset() {
		return iscontentset;
	}

	public void setIscontentset(String iscontentset) {
		this.iscontentset = iscontentset;
	}

	public String getIsaddrclearset() {
		return isaddrclearset;
	}

	public void setIsaddrclearset(String isaddrclearset) {
		this.isaddrclearset = isaddrclearset;
	}


	public String getMailType() {
		return mailType;
	}

	public void setMailType(String mailType) {
		this.mailType = mailType;
	}

	public String getUpdatepassword() {
		return updatepassword;
	}

	public void setUpdatepassword(String updatepassword) {
		this.updatepassword = updatepassword;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * Saves the form settings for the session user; the size of the first query's result chooses
	 * between inserting a new row (empty) and updating the found row, which is also kept in us.
	 */
	public String execute() {
		ActionContext ac=ActionContext.getContext();
	    Map sess=ac.getSession();
		
		Session session=HibernateUtils.getSession();
		Transaction tra=session.beginTransaction();
		String hql="from DomainAdmin us where us.userName=:userName";
		// String.valueOf turns a missing session key into the text "null", so with no userName in
		// the session the lookup searches for a user literally named "null".
		List list=session.createQuery(hql).setParameter("userName", String.valueOf(sess.get("userName"))).list();
		
		if (list.size()!=0) {
			this.us=(DomainAdmin)list.get(0);
		}
		
		if (list.size()==0) {
			// The insert runs on a separate JDBC connection outside the Hibernate transaction
			// begun above, so the later tra.commit does not cover it.
			Connection con=ConnectionDatabase.connectAccess();
			PreparedStatement ps=null;
			// A first save writes only these eleven columns; computer, bpassword and mailType are
			// stored only by a later call that takes the update path.
			String insql="insert into domainAdmin (userName,users,phone,tel,email,froms,reply,addrset,area,trade,isRepeatSend) values(?,?,?,?,?,?,?,?,?,?,?)";
			
			
			try {
				ps=con.prepareStatement(insql);
				ps.setString(1, String.valueOf(sess.get("userName")));
				ps.setString(2, users);
				ps.setString(3, phone);
				ps.setString(4, tel);
				ps.setString(5, email);
				ps.setString(6, froms);
				ps.setString(7, reply);
				ps.setString(8, addrset);
				ps.setString(9, area);
				ps.setString(10, trade);
				ps.setInt(11, 0);
				ps.executeUpdate();
				ps.close();
				con.close();
				
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				ConnectionDatabase.close(con);// 也关闭其语句
			}
		}else {
			System.out.println(list.get(0));
			System.out.println( "=="+iscontentset+us.getId());
			// Form fields map to differently named properties: users goes to name and computer to
			// comPany. The row is matched by both userName and the loaded id. isRepeat is spliced
			// into the text as a quoted number, e.g. isRepeat 1 gives us.isRepeatSend='1'.
			String hql2="update DomainAdmin us set us.name=:name," +
							"us.comPany=:comPany," +
							"us.password=:password," +
							"us.tel=:tel," +
							"us.phone=:phone," +
							"us.email=:email," +
							"us.isRepeatSend='"+isRepeat+"'," +
							"us.froms=:froms," +
							"us.reply=:reply," +
							"us.addrset=:addrset," +
							"us.area=:area," +
							"us.trade=:trade," +
							"us.mailType=:mailType"+
							" where us.userName=:userName and us.id="+us.getId();
			
			try {
				// String.valueOf makes any field missing from the form into the text "null", which
				// then overwrites the stored value rather than leaving it as it was.
				int updateCount = session.createQuery(hql2)
						.setParameter("name", String.valueOf(users))
						.setParameter("comPany", String.valueOf(computer))
						.setParameter("password", String.valueOf(bpassword))
						.setParameter("tel", String.valueOf(tel))
						.setParameter("phone", String.valueOf(phone))
						.setParameter("email", String.valueOf(email))
						.setParameter("froms", String.valueOf(froms))
						.setParameter("reply", String.valueOf(reply))
						.setParameter("addrset", String.valueOf(addrset))
						.setParameter("area", String.valueOf(area))
						.setParameter("trade", String.valueOf(trade))
						.setParameter("mailType", String.valueOf(mailType))
						.setParameter("userName", String.valueOf(sess.get("userName")))
						.executeUpdate();
				// The entity in list was loaded before the bulk HQL update, and such an update
				// does not refresh loaded entities, so getPassword still returns the old password
				// to compare with bpassword; a null stored password sends no mail.
				if(updateCount > 0) {
					DomainAdmin dAdmin = (DomainAdmin)list.get(0);
					if(dAdmin.getPassword() != null && 
							!dAdmin.getPassword().equals(this.bpassword)) {
						//密码已修改需要发送一封邮件
						sendPwdAndUname(this.users,this.bpassword,this.email);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// On the insert path this transaction holds only the select, since the insert went through
		// JDBC.
		tra.commit();
		HibernateUtils.closeSessionFactory(session);
		return SUCCESS;
	}
	
	/**
	 * Changes only name (taken from users) and reply on the session user's row.
	 */
	public String updateUser() {
		ActionContext ac=ActionContext.getContext();
	    Map sess=ac.getSession();
		
		Session session=HibernateUtils.getSession();
		Transaction tra=session.beginTransaction();
		// Selecting just id makes each list element the id value itself, which is appended into
		// hql2 below.
		String hql="select id from DomainAdmin us where us.userName=:userName";
		List list=session.createQuery(hql).setParameter("userName", String.valueOf(sess.get("userName"))).list();
		
		if (list.size()>0) {
			System.out.println(list.get(0));
		}
		
		
		String hql2="update DomainAdmin us set us.name=:name," +
						"us.reply=:reply" +
						" where us.userName=:userName and us.id="+(list.size()>0 ? list.get(0) : -1);// 没有该用户的行时不更新
		
		try {
			session.createQuery(hql2)
					.setParameter("name", String.valueOf(users))
					.setParameter("reply", String.valueOf(reply))
					.setParameter("userName", String.valueOf(sess.get("userName")))
					.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tra.commit();
		HibernateUtils.closeSessionFactory(session);
		return SUCCESS;
	}
	
	/**
	 * Same lookup-then-update steps as updateUser, but writes only email; a null email is stored
	 * as the text "null".
	 */
	public String updateMail() {
		ActionContext ac=ActionContext.getContext();
	    Map sess=ac.getSession();
		
		Session session=HibernateUtils.getSession();
		Transaction tra=session.beginTransaction();
		String hql="select id from DomainAdmin us where us.userName=:userName";
		List list=session.createQuery(hql).setParameter("userName", String.valueOf(sess.get("userName"))).list();
		
		if (list.size()>0) {
			System.out.println(list.get(0));
		}
		
		
		String hql2="update DomainAdmin us set us.email=:email" +
				" where us.userName=:userName and us.id="+(list.size()>0 ? list.get(0) : -1);// 没有该用户的行时不更新
		
		try {
			session.createQuery(hql2)
					.setParameter("email", String.valueOf(email))
					.setParameter("userName", String.valueOf(sess.get("userName")))
					.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tra.commit();
		
		HibernateUtils.closeSessionFactory(session);
		return SUCCESS;
	}
	
	
	/**
	 * Read-only: fills us for the page without beginning a transaction; if no row matches or the
	 * query throws, us keeps whatever it held before.
	 */
	public String displayUserSet(){
		ActionContext ac = ActionContext.getContext();
		Map sess = ac.getSession();
		Session session = HibernateUtils.getSession();
		String hql = "from DomainAdmin us where us.userName=:userName";
		try {
			List list = session.createQuery(hql)
					.setParameter("userName", String.valueOf(sess.get("userName"))).list();
			if (list.size() != 0) {
				this.us = (DomainAdmin) list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HibernateUtils.closeSessionFactory(session);
		return SUCCESS;
	}
	
	/**
	 * Sends the password-change notice to mail through an authenticated SMTP session and returns
	 * "ok", or "no" after printing any exception; pwd is accepted but the body never includes it,
	 * and execute ignores the returned status.
	 */
	public static String sendPwdAndUname(String uname,String pwd,String mail){
			try{
		   		Properties props=new Properties();
		      
			   	//新建一个Authenticator对象，用于SMTP身份验证
			   	Authenticator auth=new Email_Autherticatorbean("service@mailer.example","YOUR_SMTP_PASSWORD");
			   	//设定SMTP服务器的地址
			   	props.put("mail.smtp.host","smtp.mailer.example");
			   	//表示发送该email需要身份验证
			   	props.put("mail.smtp.auth","true");
		
			   	//这样才能通过验证
				javax.mail.Session session=javax.mail.Session.getInstance(props,auth);
			   
				MimeMessage message=new MimeMessage(session);
			   	//设置邮件主题
			   	message.setSubject("您的飞鸿营销邮登录密码已经修改");
			   	//设置邮件内容
			   	message.setText("您使用飞鸿营销邮软件的登录密码修改信息如下："
									+ "用户名:"+uname+"   "
									+ "密码：已修改(不在邮件中发送)   "
									+ "请妥善保留【飞鸿全球营销邮：http://edm.mailer.example 】");
			   	//设置邮件发送日期
			   	message.setSentDate(new Date());
		
			    //设置发送邮件人的地址 InternetAddress显示的发送邮件人的姓名
				Address fromAddress=new InternetAddress( "service@mailer.example","飞鸿营销邮系统" );
				//设置Sender地址，与发件人相同
				Address senderAddress=new InternetAddress("service@mailer.example","飞鸿营销邮系统" );
				message.setFrom(fromAddress);
				message.setSender(senderAddress);
		
				// InternetAddress parses mail here, so a malformed address throws and the method
				// returns "no" without sending.
				Address toAddress=new InternetAddress(mail);
		
				message.addRecipient(Message.RecipientType.TO,toAddress);
		
				// Transport.send opens the connection itself using the session's host and
				// Authenticator, sends to the single TO recipient and closes the connection.
				Transport.send(message);
				return "ok";
			}
	  		catch(Exception e){
				e.printStackTrace();
				return "no";
	  		}
	}
}
