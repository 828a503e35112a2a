/*
 * Each test drives struts actions through run, which fills the mock request from name/value pairs,
 * logs in through loggedIn, and carries the action session map from one run to the next in the
 * session field, so keys one action leaves, such as dates, reach the next. Rows, folders and type
 * names carry tag, drawn from nanoTime, because all tests of a build share one test database.
 * Checks read the database directly through find and one, each in a short session of its own, and
 * seed rows through save, which commits.
 */
package com.obrira.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrira.AppTestCase;
import com.obrira.entity.Address;
import com.obrira.entity.Mail;
import com.obrira.entity.Projects;
import com.obrira.entity.email_detail;
import com.obrira.entity.singTuiDing;
import com.obrira.tool.CurrPageDate;
import com.obrira.util.HibernateUtils;
import com.opensymphony.xwork2.ActionProxy;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** Address book jobs (AddressAction, filterAddr, CurrPageDate) through struts.xml, as one logged-in browser session. */
public class AddressActionTest extends AppTestCase {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own prefix and its rows and
	 * folders do not meet those of other tests.
	 */
	private final String tag = "a" + System.nanoTime();
	/**
	 * Holds the session map of the last run; run copies it into the next proxy's session and then
	 * keeps that proxy's map, so the map grows over the test.
	 */
	private Map<String, Object> session = new HashMap<String, Object>();

	/**
	 * Parameters come as name, value pairs and pass through String.valueOf, so numbers may be
	 * given as they are; an odd count throws ArrayIndexOutOfBoundsException. The action must
	 * answer success, and it is returned cast to whatever the caller assigns, a wrong type failing
	 * there with ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private <T> T run(String uri, Object... params) throws Exception {
		request.removeAllParameters();
		response = new MockHttpServletResponse();// a redirect per run
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter((String) params[i], String.valueOf(params[i + 1]));
		}
		ActionProxy proxy = loggedIn(uri);
		Map<String, Object> s = proxy.getInvocation().getInvocationContext().getSession();
		// Copied after loggedIn, so values from earlier runs overwrite login keys of the same
		// name.
		s.putAll(session);
		session = s;
		assertEquals("success", proxy.execute());
		return (T) proxy.getAction();
	}

	/** Pastes tag + each suffix + "@example.com" into type, one a line; returns the addresses. */
	private List<String> add(String type, String... suffixes) throws Exception {
		List<String> emails = new ArrayList<String>();
		for (String s : suffixes) {
			emails.add(tag + s + "@example.com");
		}
		// Lines are joined with CRLF as a browser text area sends them; the returned list keeps
		// the pasted order.
		run("/addEmail.action", "emailTypeName", type, "emails", String.join("\r\n", emails));
		return emails;
	}

	/**
	 * Binds a JDBC-style positional parameter at index 0, reads without a transaction and closes
	 * the session before returning, so the rows come back detached.
	 */
	private static List<?> find(String hql, Object value) {
		Session s = HibernateUtils.getSession();
		List<?> rows = s.createQuery(hql).setParameter(0, value).list();
		s.close();
		return rows;
	}

	/**
	 * Throws IndexOutOfBoundsException when no address matches, which fails the calling test.
	 */
	private static Address one(String email) {
		return (Address) find("from Address where email=?", email).get(0);
	}

	/**
	 * Commits in a session of its own so the action under test sees the row; Hibernate sets the
	 * generated id on the row, which tests then pass as parameters.
	 */
	private static void save(Object row) {
		Session s = HibernateUtils.getSession();
		s.beginTransaction();
		s.save(row);
		s.getTransaction().commit();
		s.close();
	}

	private static List<String> emails(AddressAction a) {
		return ((List<Address>) a.getAddress()).stream().map(Address::getEmail).collect(Collectors.toList());
	}

	/**
	 * Follows one type from creation to removal: a folder under accounts/admin, a count of 1, a
	 * rename by proId that must reach Projects, Address and Mail, and deletion by addrt.id.
	 */
	@Test
	public void typeIsCreatedCountedRenamedWithItsMailsAndAddressesAndDeleted() throws Exception {
		run("/createEmailType.action", "emailTypeName", tag);
		assertTrue(new File(root, "accounts/admin/" + tag).isDirectory());
		add(tag, "x");
		Mail m = new Mail();
		m.setUserName(USER);
		m.setProName(tag);
		save(m);
		AddressAction a = run("/addressTypes.action");
		Projects p = ((List<Projects>) a.getAddessTypes()).stream().filter(t -> tag.equals(t.getProName())).findFirst().get();
		assertEquals(1, p.getMassNumber());

		run("/modifyAddressType.action", "proId", p.getId(), "updateProName", tag + "b");
		assertEquals(1, find("from Projects where proName=?", tag + "b").size());
		assertEquals(1, find("from Address where emailTypeName=?", tag + "b").size());
		assertEquals(1, find("from Mail where proName=?", tag + "b").size());

		run("/delAddrType.action", "addrt.id", p.getId());
		assertEquals(0, find("from Projects where id=?", p.getId()).size());
	}

	/**
	 * The single quote in the name must break neither counting nor renaming; the time folder is
	 * made by hand and must be found under the new name after the rename.
	 */
	@Test
	public void typeNamedWithAQuoteIsCountedAndRenamedWithItsMailsAndAddresses() throws Exception {
		String q = tag + "'q";
		run("/createEmailType.action", "emailTypeName", q);
		add(q, "x");
		Mail m = new Mail();
		m.setUserName(USER);
		m.setProName(q);
		save(m);
		AddressAction a = run("/addressTypes.action");
		Projects p = ((List<Projects>) a.getAddessTypes()).stream().filter(t -> q.equals(t.getProName())).findFirst().get();
		assertEquals(1, p.getMassNumber());
		File time = new File(root, "accounts/localhost/admin/" + q + "/time");// where its timed mails wait
		time.mkdirs();
		run("/modifyAddressType.action", "proId", p.getId(), "updateProName", tag + "r");
		assertEquals(1, find("from Address where emailTypeName=?", tag + "r").size());
		assertEquals(1, find("from Mail where proName=?", tag + "r").size());
		assertTrue(new File(root, "accounts/localhost/admin/" + tag + "r/time").isDirectory());
	}

	@Test
	public void anotherAccountsAddressIsNeitherCountedShownChangedNorDeleted() throws Exception {
		// Stored under another user name, tag, with a type of that same name, so a match on type
		// name alone would reach it; every step below must still leave it out of admin's view.
		Address other = new Address();
		other.setUserName(tag);
		other.setEmailTypeName(tag);
		other.setEmail(tag + "o@example.com");
		save(other);
		run("/createEmailType.action", "emailTypeName", tag);
		AddressAction a = run("/addressTypes.action");
		assertEquals(0, ((List<Projects>) a.getAddessTypes()).stream().filter(t -> tag.equals(t.getProName())).findFirst().get().getMassNumber());
		// name here is the other account's user name, yet the list must stay empty.
		assertTrue(emails(run("/proListToAddrList.action", "name", tag, "mail.proName", tag)).isEmpty());
		// Both the change and the delete name the other account's id; the last check finds the row
		// still there under its old address.
		run("/modifyEmail.action", "addr.id", other.getId(), "addr.email", tag + "c@example.com", "addr.name", "x", "addr.sex", "male",
				"addr.unsubscribeState", 0);
		run("/delEmails.action", "ides", other.getId());
		assertEquals(1, find("from Address where email=?", tag + "o@example.com").size());
	}

	@Test
	public void addEmailStoresNewAddressesAndCountsInvalidRepeatedAndUnsubscribed() throws Exception {
		String stored = add(tag, "s").get(0), unsub = tag + "u@example.com", fresh = tag + "n@example.com";
		run("/addunsubscribe.action", "emails", unsub);
		// Of the five lines: fresh and unsub are stored (2), not-an-address is invalid (1), the
		// second fresh and stored already exist (2), and unsub also counts as unsubscribed (1);
		// the text after the comma becomes the name.
		AddressAction a = run("/addEmail.action", "emailTypeName", tag, "emails",
				fresh + ",张三\r\nnot-an-address\r\n" + fresh + "\r\n" + stored + "\r\n" + unsub);
		assertEquals("成功导入2条，不合法有:1条,已存在:2条.退订数:1 条。", a.getResult());
		assertEquals("张三", one(fresh).getName());
		assertEquals(tag, one(fresh).getEmailTypeName());
		assertEquals(1, find("from Address where email=?", unsub).size());
		assertEquals(1, find("from Address where email=?", stored).size());
		// The action logs the insert into the day's file under log/systemlog, named in the same
		// yyyy-MM-dd form.
		File log = new File(root, "log/systemlog/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("Insert to:" + tag));
	}

	/**
	 * With nothing new, the result text still reports every count, zero included.
	 */
	@Test
	public void pastingOnlyStoredOrInvalidAddressesStoresNothingAndSaysSo() throws Exception {
		String stored = add(tag, "s").get(0);
		AddressAction a = run("/addEmail.action", "emailTypeName", tag, "emails", stored + "\r\nnot-an-address");
		assertEquals("成功导入0条，不合法有:1条,已存在:1条.退订数:0 条。", a.getResult());
	}

	@Test
	public void addressesAreBrowsedTenAPage() throws Exception {
		// Suffixes pa to px give 24 addresses whose order by email equals the order added, so
		// subList picks the rows each page must show.
		String[] s = new String[24];
		for (int i = 0; i < s.length; i++) {
			s[i] = "p" + (char) ('a' + i);
		}
		List<String> e = add(tag, s);
		AddressAction a = run("/allAddressList.action", "emailTypeName", tag);
		assertEquals(e.subList(0, 10), emails(a));
		// 24 rows at 10 a page make 3 pages.
		assertEquals(3, a.getPageCount());
		// nextPage from page 2 lands on page 3, rows 20 to 23; upPage from 3 goes back to rows 10
		// to 19.
		a = run("/nextPage.action", "emailTypeName", tag, "pageCurr", 2);
		assertEquals(e.subList(20, 24), emails(a));
		assertEquals(3, a.getPageCurr());
		a = run("/upPage.action", "emailTypeName", tag, "pageCurr", 3);
		assertEquals(e.subList(10, 20), emails(a));
		assertEquals(2, a.getPageCurr());
		assertEquals(e.subList(0, 10), emails(run("/beginPage.action", "emailTypeName", tag)));
		// endPage shows the last ten rows, 14 to 23, not the four of page 3.
		assertEquals(e.subList(14, 24), emails(run("/endPage.action", "emailTypeName", tag, "pageCurr", 3)));
		// psize 5 gives 5 rows and ceil(24/5) = 5 pages; the later chackPage is back at 10 a page,
		// so 3 pages, with rows 20 to 23 on page 3.
		a = run("/pageNum.action", "emailTypeName", tag, "psize", 5);
		assertEquals(e.subList(0, 5), emails(a));
		assertEquals(5, a.getPageCount());
		a = run("/chackPage.action", "emailTypeName", tag, "pageCurr", 3);
		assertEquals(e.subList(20, 24), emails(a));
		assertEquals(3, a.getPageCount());
	}

	@Test
	public void pagingAnEmptyTypeOrPastTheLastPageShowsNoRows() throws Exception {
		// A type with no addresses: each job, asked for page 2, must return an empty list and zero
		// pages rather than fail.
		for (String job : new String[] { "pageNum", "upPage", "beginPage", "endPage", "chackPage" }) {
			AddressAction a = run("/" + job + ".action", "emailTypeName", tag, "pageCurr", 2);
			assertTrue(job, a.getAddress().isEmpty());
			assertEquals(job, 0, a.getPageCount());
		}
		add("单", "x");// a list named with one character
		// One address makes one page, so page 2 lies past the end and shows nothing while the
		// count stays 1.
		AddressAction a = run("/chackPage.action", "emailTypeName", "单", "pageCurr", 2);
		assertTrue(a.getAddress().isEmpty());
		assertEquals(1, a.getPageCount());
	}

	@Test
	public void searchFindsAddressesByPartOfTheAddress() throws Exception {
		List<String> e = add(tag, "k", "q");
		// tag + k is only part of the stored address and must not match the q address.
		assertEquals(e.subList(0, 1), emails(run("/addsearchh.action", "emails", tag + "k")));
	}

	@Test
	public void modifyEmailKeepsTheUnsubscribeFlagInStepWithSingTuiDing() throws Exception {
		String e = add(tag, "m").get(0);
		int id = one(e).getId();
		// Setting 1 must give unsubscribeState "1" and an isdel of 1 on the address's singTuiDing
		// row; setting 0 then brings both back to 0.
		run("/modifyEmail.action", "addr.id", id, "addr.email", e, "addr.name", "李四", "addr.sex", "female", "addr.unsubscribeState", 1);
		assertEquals("李四", one(e).getName());
		assertEquals("female", one(e).getSex());
		assertEquals("1", one(e).getUnsubscribeState());
		assertEquals(1, ((singTuiDing) find("from singTuiDing where address=?", e).get(0)).getIsdel());
		run("/modifyEmail.action", "addr.id", id, "addr.email", e, "addr.name", "李四", "addr.sex", "female", "addr.unsubscribeState", 0);
		assertEquals("0", one(e).getUnsubscribeState());
		assertEquals(0, ((singTuiDing) find("from singTuiDing where address=?", e).get(0)).getIsdel());
	}

	@Test
	public void addressesAreMovedAndDeletedOneOrMany() throws Exception {
		List<String> e = add(tag, "0", "1", "2", "3", "4");
		int[] id = e.stream().mapToInt(x -> one(x).getId()).toArray();
		// 999999999 names no address; the move still reports success and moves the two real ones
		// into tag + m.
		AddressAction a = run("/moveToDir.action", "ides", id[0] + "," + id[1] + ",999999999", "emailTypeName", tag + "m");
		assertEquals("移动地址成功！", a.getTip());
		assertEquals(2, find("from Address where emailTypeName=?", tag + "m").size());
		// delEmail answers with the rest of the type: with 0 and 1 moved and 2 deleted, rows 3 and
		// 4 remain.
		a = run("/delEmail.action", "addr.id", id[2], "emailTypeName", tag);
		assertEquals(e.subList(3, 5), emails(a));
		run("/delEmails.action", "ides", id[3] + "," + id[4], "emailTypeName", tag);
		assertEquals(0, find("from Address where emailTypeName=?", tag).size());
	}

	@Test
	public void unsubscribesAreAddedListedByDateAndRemoved() throws Exception {
		// Only e1 is in the address book, so only it can show the state change; e2 and e3 exist
		// only as unsubscribes.
		String e1 = add(tag, "1").get(0), e2 = tag + "2@example.com", e3 = tag + "3@example.com";
		run("/addunsubscribe.action", "emails", e1, "reason", "不再需要");
		run("/addunsubscribe.action", "emails", e2);
		run("/addunsubscribe.action", "emails", e3);
		assertEquals("1", one(e1).getUnsubscribeState());
		List<singTuiDing> l = (List<singTuiDing>) ((AddressAction) run("/unsubscribeEmail.action")).getAddress();
		assertEquals("不再需要", l.stream().filter(t -> e1.equals(t.getAddress())).findFirst().get().getReason());
		assertEquals("系统默认", l.stream().filter(t -> e2.equals(t.getAddress())).findFirst().get().getReason());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Listing by subDate returns only entries of that day, so today's list holds e1 and an old
		// day's does not.
		assertTrue(unsubscribed("subDate", today).contains(e1));
		assertFalse(unsubscribed("subDate", "1999-01-01").contains(e1));

		// delunsubscribe takes one address and delListunsubscribe a comma-separated list; removing
		// e1 also sets its address book state back to "0".
		run("/delunsubscribe.action", "delAddress", e1);
		assertEquals("0", one(e1).getUnsubscribeState());
		run("/delListunsubscribe.action", "delAddress", e2 + "," + e3);
		List<String> left = unsubscribed();
		assertFalse(left.contains(e1) || left.contains(e2) || left.contains(e3));
	}

	/**
	 * execute runs on a worker thread so that a call blocked on a database lock fails the test
	 * after ten seconds with TimeoutException instead of hanging the suite; shutdownNow interrupts
	 * the worker if it is still waiting.
	 */
	@Test
	public void addingAnUnsubscribeAfterRemovingAnUnknownOneDoesNotWaitOnALock() throws Exception {
		String e = tag + "5@example.com";
		run("/delunsubscribe.action", "delAddress", tag + "unknown@example.com");// a harmless mistake
		// Built by hand rather than through run, which would execute on this thread.
		request.removeAllParameters();
		response = new MockHttpServletResponse();
		request.setParameter("emails", e);
		ActionProxy proxy = loggedIn("/addunsubscribe.action");
		ExecutorService thread = Executors.newSingleThreadExecutor();
		try {
			assertEquals("success", thread.submit(proxy::execute).get(10, TimeUnit.SECONDS));
		} finally {
			thread.shutdownNow();
		}
		assertTrue(unsubscribed().contains(e));
		// Removes the entry so later listings start without it.
		run("/delunsubscribe.action", "delAddress", e);
	}

	/**
	 * With byDate the pairs become parameters of unsubscribeEmailByTime; with none the undated
	 * list is fetched.
	 */
	private List<String> unsubscribed(Object... byDate) throws Exception {
		AddressAction a = run(byDate.length > 0 ? "/unsubscribeEmailByTime.action" : "/unsubscribeEmail.action", byDate);
		return ((List<singTuiDing>) a.getAddress()).stream().map(singTuiDing::getAddress).collect(Collectors.toList());
	}

	@Test
	public void recipientsOfAQueuedMailAndAddressesOfAListThenTheSessionMailListIsPaged() throws Exception {
		// Masking to 30 bits keeps the id a non-negative int that differs per run.
		int master = (int) (System.nanoTime() & 0x3fffffff);
		for (String r : new String[] { "r1", "r2" }) {
			email_detail d = new email_detail();
			d.setId_master(master);
			d.setRec_email(tag + r + "@example.com");
			save(d);
		}
		AddressAction a = run("/searchWriterAddr.action", "toes", master);
		assertEquals(2, a.getAddress().size());
		// The rows are expected in the order saved, r1 first.
		assertEquals(tag + "r1@example.com", ((email_detail) a.getAddress().get(0)).getRec_email());

		// the mail list ProjectAction.findProject keeps in the session
		List<Mail> mails = new ArrayList<Mail>();
		for (int i = 0; i < 23; i++) {
			mails.add(new Mail());
			mails.get(i).setTitle("t" + i);
		}
		// run copies this map into the action session, so the action sees the list as if an
		// earlier page had stored it.
		session.put("dates", mails);
		// 23 mails at 10 a page make 3 pages; page 3 holds items 20 to 22, pageNext stays 3 on the
		// last page and pageFor is 2.
		CurrPageDate page = run("/currPageDate.action", "pageCurr", 3);
		assertEquals(mails.subList(20, 23), page.getCurrPageData());
		assertEquals(3, page.getPageCount());
		assertEquals(3, page.getPageNext());
		assertEquals(2, page.getPageFor());

		List<String> e = add(tag, "x", "y");
		a = run("/proListToAddrList.action", "name", USER, "mail.proName", tag);
		assertEquals(e, emails(a));
		// proListToAddrList replaces dates in the session with the address list it shows, so later
		// paging works on addresses.
		assertEquals(a.getAddress(), session.get("dates"));
	}
}
