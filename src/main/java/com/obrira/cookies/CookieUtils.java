/*
 * Builds and clears the cookies that remember a login name and a second login cookie, and checks
 * whether a remembered name matches a stored DomainAdmin. addCookie and freeLogin only create
 * Cookie objects. delCookie and delFreeLoginCookie add expiring cookies to the current Struts
 * response themselves, and getCookie reads the current Struts request. On failure each method
 * prints the stack trace and returns null or false instead of throwing.
 */
package com.obrira.cookies;

import com.obrira.entity.DomainAdmin;
import com.obrira.util.HibernateUtils;
import com.opensymphony.xwork2.ActionSupport;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.hibernate.Session;

/**
 * 随记住用户名功能 (cookie 不存密码)
 * 
 */
public class CookieUtils extends ActionSupport{
	public static final String domain = "domain";// 网页的全域名名称
	public static final String username = "username";// 用户名cookie的名称
	public static final String freeLogin = "abcd";// 免费登录cookie的名称

	/**
	 * 添加cookie
	 * @param user
	 * @return
	 */
	public Cookie addCookie(DomainAdmin user) {
		System.out.println(user.getUserName());

		Cookie cookieUserName = null;
		try {
			System.out.println(user.getName());
			// The name is URL-encoded as UTF-8 because cookie values cannot hold every character;
			// getCookie decodes it the same way.
			cookieUserName = new Cookie(username, URLEncoder.encode(user.getUserName(),"utf-8"));// 只记用户名, 不存密码
			// 24 * 60 * 60 * 30 = 2,592,000 seconds.
			cookieUserName.setMaxAge(24 * 60 * 60 * 30);// cookie对象有效时间为30天(单位:秒)
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The cookie is only built here and reaches the browser once the caller adds it to the
		// response; null comes back if building it failed.
		return cookieUserName;
	}
	
	
	 
	/**
	 * 获取cookie
	 * @return 
	 */
	public boolean getCookie(){
		try {
			HttpServletRequest request = ServletActionContext.getRequest();
			Cookie[] cookies = request.getCookies();
			
			System.out.println("cookies: "+cookies);
			
			String userName = null;
			if(cookies != null){
				for(Cookie cookie:cookies){
					System.out.println("cookie: "+cookie.getName());
					// A blank decoded value does not return, so the loop moves on to the next
					// cookie and ends in false if none matches.
					if(username.equals(cookie.getName())){
						// 值的格式: 用户名 (URL 编码)
						userName = URLDecoder.decode(cookie.getValue(), "utf-8");
						if(StringUtils.isNotBlank(userName)){
							Session session = HibernateUtils.getSession();
							try {// 记住的用户名须是一个用户
								// True when the query finds at least one DomainAdmin row with
								// exactly this userName, which is bound as a parameter rather than
								// joined into the query text.
								return !session.createQuery("from DomainAdmin where userName=:u").setParameter("u", userName).list().isEmpty();
							} finally {
								// closeSessionFactory is called for this session both when the
								// query returns and when it throws.
								HibernateUtils.closeSessionFactory(session);
							}
						}
					} 
				}
				
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	 
	/**
	 * 删除cookie
	 * @param req 
	 * @return
	 */
	 
	public Cookie delCookie(HttpServletRequest req){
		Cookie[] cookies = req.getCookies();
		Cookie cookie = null;
		try {
			HttpServletResponse res =  ServletActionContext.getResponse();
			for (int i = 0; i < cookies.length; i++) {
				// A cookie with the same name and max age 0 tells the browser to drop the stored
				// one; the method returns the last cookie built, or null if none was.
				cookie = new Cookie(username, null);
				cookie.setMaxAge(0);
				res.addCookie(cookie);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return cookie;
	}
	
	/**
	 * 添加免费登陆cookie
	 * @return
	 */
	
	
	public Cookie freeLogin(String freeLoginTrue){
		System.out.println(freeLogin);
		Cookie cookieFreeLogin = null;
		try {
			cookieFreeLogin = new Cookie(freeLogin,freeLoginTrue);
			// 15 * 24 * 60 * 60 = 1,296,000 seconds, fifteen days, half the lifetime of the
			// username cookie.
			cookieFreeLogin.setMaxAge(15 * 24 * 60 * 60);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cookieFreeLogin;
	}
	
	
	/**
	 * 删除免费登陆cookie
	 * @param req 
	 * @return
	 */
	 
	public Cookie delFreeLoginCookie(HttpServletRequest req ,String cookName){
		Cookie[] cookies = req.getCookies();
		Cookie cookie = null;
		try {
			HttpServletResponse res =  ServletActionContext.getResponse();
			for (int i = 0; i < cookies.length; i++) {
				// Unlike delCookie, the cookie name comes from the caller, so this can expire any
				// cookie name, including the one freeLogin creates.
				cookie = new Cookie(cookName, null);
				cookie.setMaxAge(0);
				res.addCookie(cookie);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return cookie;
	}
	
}
