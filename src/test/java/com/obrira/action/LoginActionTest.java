package com.obrira.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obrira.AppTestCase;
import com.opensymphony.xwork2.ActionProxy;

import java.util.Map;

import org.junit.Test;

public class LoginActionTest extends AppTestCase {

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
}
