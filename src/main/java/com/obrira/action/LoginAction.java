/*
 * Struts action that checks the submitted user name and password against DomainAdmin rows with one
 * Hibernate query. On a match it fills the HTTP session, saves a login record in the same
 * Hibernate session and, if asked, adds a remember cookie to the response. Struts must call the
 * setters before execute runs, and logout undoes the session and cookie state.
 */
package com.obrira.action;

import com.obrira.cookies.CookieUtils;
import com.obrira.entity.DomainAdmin;
import com.obrira.entity.loginInfo;
import com.obrira.util.HibernateUtils;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 登录与退出: 会话中放入 userName、userRomdom、domain, 并写一条 loginInfo
 */
public class LoginAction extends ActionSupport {

	/**
	 * userName, password and remember are request values that Struts sets through the setters
	 * below before execute or logout runs; only userName has a getter.
	 */
	private String userName;
	private String password;
	private boolean remember; // 记住用户名

	/**
	 * Returns INPUT with an error message when no row matches both values, otherwise SUCCESS; when
	 * several rows match, the first in query order is used. The Hibernate session opened here is
	 * passed to closeSessionFactory on both paths, so any new return must do the same.
	 */
	public String execute() throws UnsupportedEncodingException {
		HttpServletRequest request = ServletActionContext.getRequest();
		Session session = HibernateUtils.getSession();
		List list = session.createQuery("from DomainAdmin where userName=:u and password=:p")
				.setParameter("u", userName).setParameter("p", password).list();
		if (list.size() == 0) {
			HibernateUtils.closeSessionFactory(session);
			addActionError("用户名或密码错误");
			return INPUT;
		}
		DomainAdmin user = (DomainAdmin) list.get(0);
		Map sess = ActionContext.getContext().getSession();
		sess.put("userName", user.getUserName());
		sess.put("userRomdom", user.getRomdom());
		// The key is the CookieUtils.domain constant and the value is the host name taken from the
		// request.
		sess.put(CookieUtils.domain, request.getServerName());

		loginInfo login = new loginInfo(); // timer/singDelayedTimeUpdate 读取 logintive='0' 的行
		login.setUserName(user.getUserName());
		login.setRomdom(user.getRomdom());
		login.setLoginIP(request.getRemoteAddr());
		login.setLogintive("0");
		// Only the save runs inside a transaction; the lookup above ran before it was opened.
		Transaction tra = session.beginTransaction();
		session.save(login);
		tra.commit();
		HibernateUtils.closeSessionFactory(session);

		// The cookie is built from the matched entity, not from the submitted fields, and is added
		// only after the login row has been committed.
		if (remember) {
			Cookie cookie = new CookieUtils().addCookie(user);
			ServletActionContext.getResponse().addCookie(cookie);
		}
		return SUCCESS;
	}

	/**
	 * Cookies are deleted only when the request carries any, since getCookies returns null
	 * otherwise; the session map is cleared in every case and LOGIN is returned.
	 */
	public String logout() {
		HttpServletRequest request = ServletActionContext.getRequest();
		if (request.getCookies() != null) {
			new CookieUtils().delCookie(request);
		}
		ActionContext.getContext().getSession().clear();
		return LOGIN;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
	}
}
