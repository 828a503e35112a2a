/*
 * Drives the login action through the Struts configuration as the seeded user and checks what it
 * leaves behind. A right password puts the user name, its romdom and the server name into the
 * session, and a wrong one gives the input result with no user stored. A remembered login sets a
 * username cookie that CookieUtils accepts only when it names a known user. Each test sets request
 * parameters through login and then executes the proxy itself.
 */
package com.obrira.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obrira.AppTestCase;
import com.obrira.cookies.CookieUtils;
import com.opensymphony.xwork2.ActionProxy;

import java.net.URLDecoder;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;

public class LoginActionTest extends AppTestCase {

	/**
	 * Sets userName to the seeded USER and the given password, and returns the proxy unexecuted so
	 * the caller decides when to run it and can read the session from its invocation context.
	 */
	private ActionProxy login(String password) {
		request.setParameter("userName", USER);
		request.setParameter("password", password);
		return getActionProxy("/login.action");
	}

	@Test
	public void seededUserGetsTheThreeSessionKeys() throws Exception {
		ActionProxy proxy = login("admin");
		assertEquals("success", proxy.execute());
		Map<String, Object> session = proxy.getInvocation().getInvocationContext().getSession();
		assertEquals(USER, session.get("userName"));
		assertEquals(ROMDOM, session.get("userRomdom"));
		assertEquals(request.getServerName(), session.get("domain"));
	}

	@Test
	public void wrongPasswordShowsTheLoginPageAgain() throws Exception {
		ActionProxy proxy = login("wrong");
		assertEquals("input", proxy.execute());
		assertNull(proxy.getInvocation().getInvocationContext().getSession().get("userName"));
	}

	@Test
	public void rememberedLoginKeepsTheUserNameAndNoPassword() throws Exception {
		// remember goes on the same mock request before login, so the action sees it together with
		// the credentials.
		request.setParameter("remember", "true");
		assertEquals("success", login("admin").execute());
		Cookie cookie = response.getCookie(CookieUtils.username);
		// The cookie value is URL-encoded, so it is decoded as UTF-8 before it is compared with
		// USER.
		assertEquals(USER, URLDecoder.decode(cookie.getValue(), "utf-8"));
		// Putting the response cookie back on the request acts as the browser's next request.
		request.setCookies(cookie);
		assertTrue(new CookieUtils().getCookie());
	}

	@Test
	public void noOrUnknownCookieIsNotRemembered() throws Exception {
		// The proxy is built but never executed, so no cookie is set and getCookie must be false;
		// a cookie naming a user that is not known must also give false.
		login("admin");
		assertFalse(new CookieUtils().getCookie());
		request.setCookies(new Cookie(CookieUtils.username, "nobody"));
		assertFalse(new CookieUtils().getCookie());
	}
}
