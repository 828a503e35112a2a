/*
 * Checks UserAction's settings pages, ContextVariableAction's variables and the table upgrade
 * through Struts as the seeded admin user. run reinitialises the servlet mocks before each call,
 * so each call starts from a fresh request, and requires success. Results are read back through
 * Hibernate (row) or raw SQL, and the after-method writes the seeded admin's values back so the
 * next test starts from them. The password-change notice goes to a GreenMail SMTP server on port
 * 25, started only by the tests that expect mail.
 */
package com.obrira.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.obrira.AppTestCase;
import com.obrira.entity.ContextVariable;
import com.obrira.entity.DomainAdmin;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;
import com.opensymphony.xwork2.ActionProxy;

import java.sql.Connection;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Test;

/** User settings, content variables and the table upgrade, through struts.xml. */
public class UserSettingsTest extends AppTestCase {
	private GreenMail greenMail;

	@After
	public void stopMailAndRestoreSeededUser() throws Exception {
		// greenMail stays null when the test never started SMTP.
		if (greenMail != null)
			greenMail.stop();
		sql("update domainAdmin set users='admin', comPany=null, password='admin', tel=null, phone=null, email=null,"
				+ " froms=null, reply=null, addrset=null, area=null, trade=null, mailType=null, isRepeatSend=0 where userName='admin'");
	}

	/**
	 * Runs one statement on its own connection.
	 */
	private void sql(String sql) throws Exception {
		Connection con = ConnectionDatabase.connectAccess();
		con.createStatement().execute(sql);
		con.close();
	}

	/** Runs uri as the seeded user with the given name/value pairs as request parameters. */
	private ActionProxy run(String uri, String... params) throws Exception {
		// Fresh mocks so no parameter from an earlier call remains.
		initServletMockObjects();
		for (int i = 0; i < params.length; i += 2)
			request.setParameter(params[i], params[i + 1]);
		ActionProxy proxy = loggedIn(uri);
		assertEquals("success", proxy.execute());
		return proxy;
	}

	/**
	 * Returns null when no row has the given user name.
	 */
	private static DomainAdmin row(String userName) {
		Session session = HibernateUtils.getSession();
		List<DomainAdmin> rows = session.createQuery("from DomainAdmin where userName=?").setString(0, userName).list();
		HibernateUtils.closeSessionFactory(session);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * Name/value pairs of the settings form; users is stored as name, computer as comPany and
	 * isRepeat as isRepeatSend, and only bpassword varies.
	 */
	private String[] settings(String password) {
		return new String[] { "users", "Owner", "computer", "Co", "bpassword", password, "tel", "1", "phone", "2",
				"email", "owner@example.com", "froms", "f@example.com", "reply", "r@example.com", "addrset", "a",
				"area", "North", "trade", "Trade", "mailType", "html", "isRepeat", "1" };
	}

	private void startSmtp() {
		// Port 25 on localhost, with the account the notice is sent from.
		greenMail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.setUser("service@mailer.example", "service@mailer.example", "YOUR_SMTP_PASSWORD");
		greenMail.start();
	}

	@Test
	public void displayUserSetShowsTheUsersRow() throws Exception {
		UserAction action = (UserAction) run("/displayUserSet.action").getAction();
		assertEquals(ROMDOM, action.getUs().getRomdom());
	}

	@Test
	public void savingANewPasswordStoresTheSettingsAndMailsTheNotice() throws Exception {
		startSmtp();
		run("/saveUserSet.action", settings("new-secret"));
		DomainAdmin u = row(USER);
		assertEquals("new-secret", u.getPassword());
		assertEquals("Owner", u.getName());
		assertEquals("Co", u.getComPany());
		assertEquals("owner@example.com", u.getEmail());
		assertEquals("html", u.getMailType());
		assertEquals(1, u.getIsRepeatSend());
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		MimeMessage notice = greenMail.getReceivedMessages()[0];
		assertEquals("owner@example.com", notice.getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(notice).length() > 0);
		// The notice must not carry the new password in its text.
		assertFalse(((String) notice.getContent()).contains("new-secret"));
	}

	@Test
	public void savingTheSamePasswordSendsNoNotice() throws Exception {
		startSmtp();
		run("/saveUserSet.action", settings("admin"));
		assertEquals("Owner", row(USER).getName());
		// A second with no message shows that an unchanged password sends no notice.
		assertFalse(greenMail.waitForIncomingEmail(1000, 1));
	}

	@Test
	public void userWithoutARowGetsOneWithTheSubmittedValues() throws Exception {
		String name = "nouser" + System.nanoTime();
		initServletMockObjects();
		String[] p = settings("x");
		for (int i = 0; i < p.length; i += 2)
			request.setParameter(p[i], p[i + 1]);
		ActionProxy proxy = loggedIn("/saveUserSet.action");
		// The user is switched after the proxy is built but before it runs, so the action works
		// for a name without a row and must create one.
		proxy.getInvocation().getInvocationContext().getSession().put("userName", name);
		assertEquals("success", proxy.execute());
		DomainAdmin u = row(name);
		// The row is deleted before the assertions, so a failing assertion still leaves no row
		// behind.
		sql("delete from domainAdmin where userName='" + name + "'");
		assertEquals("Owner", u.getName());
		assertEquals("owner@example.com", u.getEmail());
		assertEquals("North", u.getArea());
		assertEquals("Trade", u.getTrade());
	}

	@Test
	public void updatesForAUserWithoutARowStoreNothing() throws Exception {
		String name = "nouser" + System.nanoTime();
		// Both updates succeed for an unknown user but must create no row.
		for (String uri : new String[] { "/updateUser.action", "/updateMail.action" }) {
			initServletMockObjects();
			request.setParameter("email", "x@example.com");
			ActionProxy proxy = loggedIn(uri);
			proxy.getInvocation().getInvocationContext().getSession().put("userName", name);
			assertEquals("success", proxy.execute());
		}
		assertEquals(null, row(name));
	}

	@Test
	public void updateUserStoresNameAndReply() throws Exception {
		run("/updateUser.action", "users", "Sender", "reply", "back@example.com");
		assertEquals("Sender", row(USER).getName());
		assertEquals("back@example.com", row(USER).getReply());
	}

	@Test
	public void updateMailStoresTheAddress() throws Exception {
		run("/updateMail.action", "email", "box@example.com");
		assertEquals("box@example.com", row(USER).getEmail());
	}

	private ContextVariableAction variable(String uri, String... params) throws Exception {
		return (ContextVariableAction) run(uri, params).getAction();
	}

	private boolean listed(int varid, String value) throws Exception {
		for (Object o : variable("/bianLiangList.action").getCvList()) {
			ContextVariable v = (ContextVariable) o;
			if (v.getVarid() == varid && v.getVarvalue().equals(value))
				return true;
		}
		return false;
	}

	@Test
	public void variableAddedIsListedChangedAndDeleted() throws Exception {
		String value = "val" + System.nanoTime();
		// varid 0 means a new variable; result "1" means added, and the action then exposes the
		// new varid.
		ContextVariableAction add = variable("/addBianLiang.action", "varid", "0", "varname", "n", "varvalue", value);
		assertEquals("1", add.getResult());
		int id = add.getVarid();
		assertTrue(listed(id, value));

		// An existing varid with a new value gives "4", a change.
		assertEquals("4", variable("/addBianLiang.action", "varid", "" + id, "varname", "n", "varvalue", value + "b").getResult());
		assertTrue(listed(id, value + "b"));

		variable("/bianLiangDelete.action", "varid", "" + id);
		assertFalse(listed(id, value + "b"));
	}

	@Test
	public void repeatedValueIsRefusedOnAddAndChange() throws Exception {
		String value = "rep" + System.nanoTime();
		int id = variable("/addBianLiang.action", "varid", "0", "varname", "a", "varvalue", value).getVarid();
		int other = variable("/addBianLiang.action", "varid", "0", "varname", "b", "varvalue", value + "b").getVarid();
		// "3" refuses a value already in use, on add and on change alike; the refused change
		// leaves other's value as it was.
		assertEquals("3", variable("/addBianLiang.action", "varid", "0", "varname", "c", "varvalue", value).getResult());
		assertEquals("3", variable("/addBianLiang.action", "varid", "" + other, "varname", "b", "varvalue", value).getResult());
		assertTrue(listed(other, value + "b"));
		sql("delete from ContextVariable where varid in (" + id + "," + other + ")");
	}

	@Test
	public void updateSysTableCreatesMissingTables() throws Exception {
		// Both tables are dropped so updateSysTable must recreate them; the insert into mailSize
		// and the added variable then prove that both exist.
		sql("drop table ContextVariable");
		sql("drop table mailSize");
		run("/updateSysTable.action");
		sql("insert into mailSize (contextsize, contextdate) values (1, '2024-01-01')");
		sql("delete from mailSize");
		assertEquals("1", variable("/addBianLiang.action", "varid", "0", "varname", "n", "varvalue", "v" + System.nanoTime()).getResult());
		sql("delete from ContextVariable");
	}

	@Test
	public void renamingAVariableKeepsItsValue() throws Exception {
		String value = "ren" + System.nanoTime();
		int id = variable("/addBianLiang.action", "varid", "0", "varname", "a", "varvalue", value).getVarid();
		// A new name with the same value still counts as a change, "4", and the new name is
		// stored.
		assertEquals("4", variable("/addBianLiang.action", "varid", "" + id, "varname", "b", "varvalue", value).getResult());
		Session s = HibernateUtils.getSession();
		assertEquals("b", s.createQuery("select varname from ContextVariable where varid=?").setInteger(0, id).uniqueResult());
		s.close();
		sql("delete from ContextVariable where varid=" + id);
	}

	@Test
	public void variableJobsCloseTheirSessions() throws Exception {
		String value = "ses" + System.nanoTime();
		// Every variable action below must close the sessions it opens, leaving this count
		// unchanged.
		long open = openSessions();
		int id = variable("/addBianLiang.action", "varid", "0", "varname", "a", "varvalue", value).getVarid();
		assertEquals("4", variable("/addBianLiang.action", "varid", "" + id, "varname", "a", "varvalue", value + "b").getResult());
		assertEquals("3", variable("/addBianLiang.action", "varid", "0", "varname", "c", "varvalue", value + "b").getResult());
		variable("/bianLiangList.action");
		variable("/bianLiangDelete.action", "varid", "" + id);
		assertEquals(open, openSessions());
	}
}
