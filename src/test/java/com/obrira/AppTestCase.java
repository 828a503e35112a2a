package com.obrira;

import com.opensymphony.xwork2.ActionProxy;

import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Before;

/**
 * Runs actions through struts.xml on the test database (target/test-classes/db, made fresh by the
 * build), as the seeded user of the schema (admin / admin).
 */
public abstract class AppTestCase extends StrutsJUnit4TestCase<Object> {
	public static final String USER = "admin";
	public static final String ROMDOM = "R0000001";

	@Before
	public void servletContext() {
		ServletActionContext.setServletContext(servletContext);
	}

	/** The action of uri, with the session keys a login puts there. */
	protected ActionProxy loggedIn(String uri) {
		ActionProxy proxy = getActionProxy(uri);
		Map<String, Object> session = proxy.getInvocation().getInvocationContext().getSession();
		session.put("userName", USER);
		session.put("userRomdom", ROMDOM);
		session.put("domain", "localhost");
		return proxy;
	}
}
