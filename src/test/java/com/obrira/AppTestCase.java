package com.obrira;

import com.obrira.util.HibernateUtils;
import com.opensymphony.xwork2.ActionProxy;

import java.io.File;
import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Before;
import org.springframework.mock.web.MockServletContext;

/**
 * Runs actions through struts.xml on the test database (target/test-classes/db, made fresh by the
 * build), as the seeded user of the schema (admin / admin).
 */
public abstract class AppTestCase extends StrutsJUnit4TestCase<Object> {
	public static final String USER = "admin";
	/**
	 * Put in the session as userRomdom. The tests also use it to pick the DomainAdmin row whose
	 * limits they change.
	 */
	public static final String ROMDOM = "R0000001";

	/** The web app root of the tests: the class-path root, as HibernateUtils finds it. */
	protected File root;

	@Before
	public void servletContext() throws Exception {
		// Files the actions write (accounts/..., log/...) end up under this folder, and the tests
		// read them back from here.
		root = new File(getClass().getResource("/").toURI());
		// getRealPath also for paths not made yet, as the web container answers
		servletContext = new MockServletContext("file:" + root.getPath());
		ServletActionContext.setServletContext(servletContext);
	}

	/** Sessions the factory opened and did not close yet. */
	public static long openSessions() {
		org.hibernate.stat.Statistics st = HibernateUtils.getSessionFactory().getStatistics();
		// Statistics are gathered only once enabled. Compare two results of this method, not one
		// result against zero.
		st.setStatisticsEnabled(true);
		return st.getSessionOpenCount() - st.getSessionCloseCount();
	}

	/** The action of uri, with the session keys a login puts there. */
	protected ActionProxy loggedIn(String uri) {
		ActionProxy proxy = getActionProxy(uri);
		// Each proxy gets a fresh session map, so the login keys are put in again on every call.
		Map<String, Object> session = proxy.getInvocation().getInvocationContext().getSession();
		session.put("userName", USER);
		session.put("userRomdom", ROMDOM);
		session.put("domain", "localhost");
		return proxy;
	}
}
