/*
 * Exercises ProjectAction's list, mailbox and statistics endpoints as one logged-in user, seeding
 * rows directly through Hibernate and reading results from the action's getters. Every row a test
 * creates carries the per-instance tag in a name, mark or email, so removeRows can delete just
 * those rows after each test with a tag-prefix pattern. run merges the carried session map into
 * each new proxy's session and keeps the merged map, so keys a test or an action puts there reach
 * later calls; pa adds the check that the result was success. Files are created under
 * AppTestCase's root and checked afterwards by path.
 */
package com.obrira.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrira.AppTestCase;
import com.obrira.entity.Address;
import com.obrira.entity.DaySendNum;
import com.obrira.entity.Mail;
import com.obrira.entity.Projects;
import com.obrira.entity.clickInfo;
import com.obrira.entity.email_detail;
import com.obrira.entity.email_master;
import com.obrira.tool.CurrPageDate;
import com.obrira.util.HibernateUtils;
import com.obrira.util.SaveEmlFile;
import com.opensymphony.xwork2.ActionProxy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import net.sf.json.JSONObject;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Test;

/** Mail lists, mailbox and statistics (ProjectAction) through struts.xml, as one logged-in browser session. */
public class ProjectActionTest extends AppTestCase {
	/**
	 * nanoTime makes the tag unique per test instance, so the like-patterns in removeRows match
	 * only this test's rows and never rows of other tests or runs.
	 */
	private final String tag = "p" + System.nanoTime();
	/**
	 * The session carried from one action call to the next; it starts empty and is replaced by the
	 * proxy's own map in run.
	 */
	private Map<String, Object> session = new HashMap<String, Object>();
	/**
	 * Result string of the last run, checked by pa and by tests that expect a result other than
	 * success.
	 */
	private String res;
	/**
	 * Counter that keeps each mail's emailMark distinct within a test (tag+"m0", tag+"m1", ...);
	 * queued reads it before mail increments it, so successive queued masters get tag+"q0",
	 * tag+"q1".
	 */
	private int n;

	/** Leave no queued mail behind: the background sender takes the first waiting email_master. */
	@After
	public void removeRows() {
		Session s = HibernateUtils.getSession();
		s.beginTransaction();
		for (String hql : new String[] { "delete email_detail where id_master in (select e.id_master from email_master e where e.emailMark like :t)",
				"delete email_master where emailMark like :t", "delete Mail where proName like :t", "delete clickInfo where singReadMailMark like :t",
				"delete Projects where proName like :t", "delete Address where email like :t", "delete DaySendNum where userName like :t" }) {
			// Order matters: email_detail rows are found through their master's mark, so they go
			// before the masters. Each query binds :t to tag+"%", a prefix match.
			s.createQuery(hql).setParameter("t", tag + "%").executeUpdate();
		}
		s.getTransaction().commit();
		s.close();
	}

	private Object run(String uri, String... params) throws Exception {
		// The same mock request is reused, so parameters of the previous call would otherwise leak
		// into this one.
		request.removeAllParameters();
		// params are name/value pairs; an odd count would fail at params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		ActionProxy proxy = loggedIn(uri);
		Map<String, Object> s = proxy.getInvocation().getInvocationContext().getSession();
		// The fresh session gets every key from earlier calls and then becomes the carried map, so
		// whatever this action adds is seen by later calls.
		s.putAll(session);
		session = s;
		res = proxy.execute();
		return proxy.getAction();
	}

	/**
	 * Only for actions expected to return success; tests that expect another result call run and
	 * check res.
	 */
	private ProjectAction pa(String uri, String... params) throws Exception {
		ProjectAction a = (ProjectAction) run(uri, params);
		assertEquals("success", res);
		return a;
	}

	/**
	 * Each save opens and commits its own session, so the row is committed before the action reads
	 * it; saveOrUpdate assigns the id on first save, which callers read afterwards.
	 */
	private static <T> T save(T row) {
		Session s = HibernateUtils.getSession();
		s.beginTransaction();
		s.saveOrUpdate(row);
		s.getTransaction().commit();
		s.close();
		return row;
	}

	/**
	 * hql is only the from/where part; its single positional parameter 0 receives value, and
	 * Hibernate returns count(*) as a Long.
	 */
	private static long count(String hql, Object value) {
		Session s = HibernateUtils.getSession();
		long c = (Long) s.createQuery("select count(*) " + hql).setParameter(0, value).uniqueResult();
		s.close();
		return c;
	}

	/**
	 * proName is tag and emailMark starts with tag, so removeRows deletes the mail by either
	 * pattern.
	 */
	private Mail mail(String stype, int toes, int sendNumber, String title, String duo) {
		Mail m = new Mail();
		m.setUserName(USER);
		m.setProName(tag);
		m.setEmailMark(tag + "m" + n++);
		m.setStype(stype);
		m.setToes(toes);
		m.setSendNumber(sendNumber);
		m.setTitle(title);
		m.setIsDuoTitle(duo);
		return save(m);
	}

	/** A queued mail as SendMail leaves it: email_master, one email_detail an address (status 1 once sent), Mail 'sending'. */
	private Mail queued(int status, String sending, int sent, int waiting) {
		email_master em = new email_master();
		em.setUserName(USER);
		// The master mark starts with tag, so removeRows finds the master and, through it, its
		// detail rows.
		em.setEmailMark(tag + "q" + n);
		em.setRemark(em.getEmailMark());
		em.setStatus(status);
		em.setSending(sending);
		save(em);
		// Example: sent=1, waiting=2 makes three detail rows, the first with status 1 and the
		// other two with status 0.
		for (int i = 0; i < sent + waiting; i++) {
			email_detail d = new email_detail();
			d.setId_master(em.getId_master());
			d.setRec_email(i + "@example.test");
			d.setStatus(i < sent ? 1 : 0);
			save(d);
		}
		// toes holds the master's id_master and sendNumber the total address count; the mail is
		// then saved again under the master's mark so the two rows share it.
		Mail m = mail("sending", em.getId_master(), sent + waiting, "queued " + tag, "no");
		m.setEmailMark(em.getEmailMark());
		return save(m);
	}

	private File file(String path) throws Exception {
		// Creates an empty file at path under root, making missing parent folders first; an
		// existing file is left as it is.
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	public void createdListGetsItsFolderAndShowsInTheUsersLists() throws Exception {
		// The action answers with JSON naming the new list and makes the folder
		// accounts/admin/<name>.
		assertEquals("{\"ProName\":\"" + tag + "\"}", pa("/createProject.action", "newProName", tag).getResult());
		assertTrue(new File(root, "accounts/admin/" + tag).isDirectory());
		List<Projects> all = pa("/proList.action").getProes();
		assertTrue(all.stream().anyMatch(x -> tag.equals(x.getProName())));
		// UserPro lists a user's lists of the session's domain, with the mails and addresses stored there
		Mail m = mail("sendOver", 0, 3, "t", "no");
		m.setDomain("localhost");// as SendMail saves it
		save(m);
		// Adds an address to the list before the count, so the localhost address count below
		// includes it and the later assertion can require it to be positive.
		run("/addEmail.action", "emailTypeName", tag, "emails", tag + "@example.org");
		long addresses = count("from Address where domain=?", "localhost");
		List<Projects> lists = pa("/UserPro.action", "name", USER).getUserproes();
		Projects p = lists.stream().filter(x -> tag.equals(x.getProName())).findFirst().get();
		// The mail was saved moments ago, so its age rounds down to zero hours.
		assertEquals("0小时之前", p.getModifyDate());
		assertEquals(1, p.getMassNumber());
		assertEquals(3, p.getEmailNumber());
		assertTrue(addresses > 0);
		// The expected repeat count is the mail's sendNumber 3 minus the domain's address count,
		// floored at zero: with 1 address it is 2, with 3 or more it is 0.
		assertEquals(Math.max(0, 3 - addresses), p.getRepeateEmailNumber());
		lists = pa("/UserPro.action", "name", tag).getUserproes();// the session's user, whatever name is sent
		assertTrue(lists.stream().anyMatch(x -> tag.equals(x.getProName())));
	}

	@Test
	public void aNameClimbingOutOfTheUsersFolderMakesNoFolderOutsideIt() throws Exception {
		// Both names climb two levels from accounts/admin/<name>, which would land at
		// accounts/<tag>o and accounts/<tag>t; neither folder may appear.
		pa("/createProject.action", "newProName", tag + "/../../" + tag + "o");
		run("/createEmailType.action", "emailTypeName", tag + "/../../" + tag + "t");
		assertFalse(new File(root, "accounts/" + tag + "o").exists() || new File(root, "accounts/" + tag + "t").exists());
	}

	/** a mail list named tag of the seeded user, saved */
	private Projects savedList() {
		Projects p = new Projects();
		p.setUserName(USER);
		p.setProName(tag);
		return save(p);
	}

	@Test
	public void proListCountsMailsAndAddressesSent() throws Exception {
		Projects p = savedList();
		// Two queued mails with 0+2 and 1+2 addresses give 2 mails and 5 addresses for the list.
		queued(0, "", 0, 2);
		queued(0, "", 1, 2);
		List<Projects> lists = pa("/proList.action").getProes();
		Projects got = lists.stream().filter(x -> tag.equals(x.getProName())).findFirst().get();
		assertEquals(2, got.getMassNumber());
		assertEquals(5, got.getEmailNumber());
	}

	@Test
	public void findProjectSplitsQueuedAndSentMailsAndCurrPageDatePagesThem() throws Exception {
		// The queued mail belongs in mails and the sendOver one in sends.
		Mail q = queued(0, "", 0, 1), sent = mail("sendOver", 0, 1, "t", "no");
		ProjectAction a = pa("/findProject.action", "pro.proName", tag);
		assertEquals(1, a.getMails().size());
		assertEquals(q.getId(), ((Mail) a.getMails().get(0)).getId());
		assertEquals(1, a.getSends().size());
		// Runs after findProject in the same carried session; page 1 holds the one sent mail, so
		// there is a single page.
		CurrPageDate page = (CurrPageDate) run("/currPageDate.action", "pageCurr", "1");
		assertEquals(sent.getId(), ((Mail) page.getCurrPageData().get(0)).getId());
		assertEquals(1, page.getPageCount());
	}

	@Test
	public void findAllMailMarksMailsWhoseMasterIsDoneAsSendOver() throws Exception {
		// done's master has status 1 and no waiting address; waiting's master still has one unsent
		// address, so only done may turn to sendOver.
		Mail done = queued(1, "send", 2, 0), waiting = queued(0, "", 1, 1);
		List sends = pa("/findAllMail.action").getSends();
		assertEquals(1, count("from Mail where stype='sendOver' and id=?", done.getId()));
		assertEquals(1, count("from Mail where stype='sending' and id=?", waiting.getId()));
		assertEquals(done.getId(), ((Mail) sends.get(0)).getId());
	}

	@Test
	public void delMailRemovesQueueRowsPicturesAttachmentsAndEml() throws Exception {
		Mail m = queued(0, "", 1, 1);
		// Two pictures, an attachment folder and the .eml named by the mail's mark must all be
		// deleted with the mail.
		File pic1 = file("accounts/image/" + tag + "a.png"), pic2 = file("accounts/image/" + tag + "b.png");
		File att = file("accounts/admin/upload/" + tag + "/a.txt").getParentFile();
		File eml = file("accounts/admin/upload/emlFile/" + m.getEmailMark() + ".eml");
		// picturepath holds the picture paths joined by commas, and eml_file holds the attachment
		// folder.
		m.setPicturepath(pic1.getPath() + "," + pic2.getPath());
		m.setEml_file(att.getPath());
		save(m);
		pa("/delMail.action", "ids", "" + m.getId(), "newProName", tag);
		// toes holds the master's id_master, so these counts find the mail's queue rows.
		assertEquals(0, count("from email_detail where id_master=?", m.getToes()));
		assertEquals(0, count("from email_master where id_master=?", m.getToes()));
		assertEquals(0, count("from Mail where id=?", m.getId()));
		assertFalse(pic1.exists() || pic2.exists() || att.exists() || eml.exists());
	}

	@Test
	public void delProjectRemovesTheListItsAddressesAndMails() throws Exception {
		Projects p = savedList();
		// The address and the draft belong to the list only by name, so delProject must find them
		// by pro.proName.
		Address ad = new Address();
		ad.setUserName(USER);
		ad.setEmailTypeName(tag);
		save(ad);
		mail("draft", 0, 0, "t", "no");
		pa("/delProject.action", "pro.id", "" + p.getId(), "pro.proName", tag);
		assertEquals(0, count("from Projects where proName=?", tag));
		assertEquals(0, count("from Address where emailTypeName=?", tag));
		assertEquals(0, count("from Mail where proName=?", tag));
	}

	@Test
	public void delProjectLeavesAnotherUsersListOfTheSameNameAlone() throws Exception {
		Projects p = savedList();
		Mail other = mail("draft", 0, 0, "t", "no");
		File pic = file("accounts/image/" + tag + "o.png");
		// Same list name but another user: the picture of that user's mail must survive the seeded
		// user's delete.
		other.setUserName(tag);
		other.setPicturepath(pic.getPath());
		save(other);
		pa("/delProject.action", "pro.id", "" + p.getId(), "pro.proName", tag);
		assertTrue(pic.exists());
	}

	@Test
	public void modifyProjectRenamesTheList() throws Exception {
		Projects p = savedList();
		mail("draft", 0, 0, "t", "no");
		Address ad = new Address();
		ad.setUserName(USER);
		ad.setEmailTypeName(tag);
		ad.setEmail(tag + "@example.test");
		save(ad);
		// The timed .eml sits in a folder named after the list under the domain and user, so the
		// rename must move it to the new folder name.
		file("accounts/localhost/admin/" + tag + "/time/" + tag + ".eml");// a timed mail of the list
		pa("/modifyProject.action", "pro.id", "" + p.getId(), "pro.proName", tag + "x");
		assertTrue(new File(root, "accounts/localhost/admin/" + tag + "x/time/" + tag + ".eml").exists());
		assertEquals(1, count("from Projects where proName=?", tag + "x"));
		assertEquals(1, count("from Mail where proName=?", tag + "x"));
		assertEquals(1, count("from Address where emailTypeName=?", tag + "x"));
	}

	@Test
	public void searchWriterByMarkReopensADraftFromItsEml() throws Exception {
		// The title is the tag, so the subject read back from the .eml can be matched against it.
		Mail m = mail("draft", 0, 0, tag, "no");
		MimeMessage msg = new MimeMessage(javax.mail.Session.getInstance(new Properties()));
		msg.setFrom(new InternetAddress("", "A", "UTF-8"));// as SendAction builds it: its servername is ""
		msg.setReplyTo(new InternetAddress[] { new InternetAddress("r@example.test") });
		msg.setSubject(tag, "UTF-8");
		msg.setContent("<p>body</p>", "text/html;charset=UTF-8");
		// where SendAction keeps every mail's .eml
		SaveEmlFile.saveMessageAsFile(msg, new File(root, "accounts/admin/upload/emlFile").getPath(), m.getEmailMark());
		ProjectAction a = pa("/searchWriterByMark.action", "mail.emailMark", m.getEmailMark());
		assertEquals(tag, a.getWriter().getSubject());
		assertEquals("A", a.getWriter().getName());
		assertTrue(a.getWriter().getHtmlbody().contains("<p>body</p>"));
	}

	@Test
	public void dateStatisticsCountsReadersReadsAndPercentages() throws Exception {
		// With isDuoTitle "on" the title holds several subjects separated by ###, and the
		// statistics page shows the first.
		Mail m = mail("sendOver", 0, 4, "T1###T2", "on");
		String[][] reads = { { "a@example.test", "2" }, { "a@example.test", "1" }, { "b@example.test", "3" } };
		for (String[] r : reads) {
			clickInfo c = new clickInfo();
			c.setSingReadMailMark(m.getEmailMark());
			c.setSingFrom(r[0]);
			c.setSingClickTol(Integer.parseInt(r[1]));
			save(c);
		}
		ProjectAction a = pa("/dateStatistics.action", "mail.emailMark", m.getEmailMark());
		// a and b are two distinct readers; their click totals add up to 2+1+3=6; 2 readers out of
		// sendNumber 4 give "50.00 " with its trailing space, and each of the three click rows is
		// listed.
		assertEquals(2, a.getReadNum());
		assertEquals(6, a.getReadTotalNum());
		assertEquals("50.00 ", a.getReadNumP());
		assertEquals(3, a.getAddress().size());
		assertEquals("T1", a.getMail().getTitle());
	}

	@Test
	public void sendNumGivesTodaysCountersOfTheSessionDomain() throws Exception {
		DaySendNum d = new DaySendNum();
		// The row belongs to user tag so removeRows deletes it, and the session user is switched
		// to tag so sendNum reads these counters instead of the seeded user's.
		d.setUserName(tag);
		d.setDomain("localhost");
		d.setSendDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		d.setDaySendMailTol(7);
		d.setDayAddressNumTol(5);
		d.setDaySendNumFeng(2);
		save(d);
		session.put("userName", tag);// the session's user, whatever userNamek is sent
		JSONObject jo = JSONObject.fromObject(pa("/sendNum.action", "userNamek", USER).getResult());
		assertEquals(7, jo.getInt("dayTolSendNum"));
		assertEquals(5, jo.getInt("daySendAddress"));
		assertEquals(2, jo.getInt("daySendFeng"));
		assertTrue(jo.has("monTolSendNum"));
	}

	@Test
	public void caogaoListsDraftsWithShortTitles() throws Exception {
		// The list shows the first ten characters as the title and keeps the full title in
		// subTitle.
		Mail m = mail("draft", 0, 0, "abcdefghijkl", "no");
		Mail got = pa("/caogao.action").getDraftList().stream().filter(x -> x.getId() == m.getId()).findFirst().get();
		assertEquals("abcdefghij", got.getTitle());
		assertEquals("abcdefghijkl", got.getSubTitle());
	}

	@Test
	public void draftsAndWaitingMailsOfAnotherUserAreNotListed() throws Exception {
		Mail d = mail("draft", 0, 0, "t", "no"), w = mail("sending", 0, 1, "t", "no");
		// Saving after the change moves both mails to another user, so neither list may show them.
		d.setUserName(tag);
		w.setUserName(tag);
		save(d);
		save(w);
		assertFalse(pa("/caogao.action").getDraftList().stream().anyMatch(x -> x.getId() == d.getId()));
		assertFalse(pa("/finddaifaMail.action").getDraftList().stream().anyMatch(x -> x.getId() == w.getId()));
	}

	@Test
	public void findcaogaoMailOpensADraftIntoTheWritingPage() throws Exception {
		// The first subject, A, goes into subTitle and the rest fill a ten-slot list padded with
		// empty strings.
		Mail m = mail("draft", 0, 0, "A###B###C", "on");
		ProjectAction a = (ProjectAction) run("/findcaogaoMail.action", "mail.emailMark", m.getEmailMark(), "name", "newSend",
				"sendPageType", "draft");
		// The draft opens the writing page, whose result is newsendpage rather than success, so
		// run is used instead of pa.
		assertEquals("newsendpage", res);
		assertEquals("A", a.getMail().getSubTitle());
		assertEquals(Arrays.asList("B", "C", "", "", "", "", "", "", "", ""), a.getIstitlecontext());
		assertEquals(m.getEmailMark(), a.getSendPageType());
	}

	@Test
	public void delcaogaoMailRemovesTheDraftAndItsEml() throws Exception {
		Mail m = mail("draft", 0, 0, "t", "no");
		File eml = file("accounts/admin/upload/emlFile/" + m.getEmailMark() + ".eml");
		pa("/delcaogaoMail.action", "mail.id", "" + m.getId());
		assertEquals(0, count("from Mail where id=?", m.getId()));
		assertFalse(eml.exists());
	}

	@Test
	public void finddaifaMailShowsTheFirstTitleCut() throws Exception {
		// The first subject has 24 characters and is cut to 20 followed by "...", with the
		// multi-subject marker set.
		Mail m = mail("sending", 0, 1, "123456789012345678901234###second", "on");
		Mail got = pa("/finddaifaMail.action").getDraftList().stream().filter(x -> x.getId() == m.getId()).findFirst().get();
		assertEquals("12345678901234567890...", got.getSubTitle());
		assertEquals("(多主题发送)", got.getMutiTitle());
	}

	@Test
	public void findBySendingTellsSendingFromWaiting() throws Exception {
		// A master whose sending flag is "sending" reports sending; an empty flag reports send.
		assertEquals("sending", pa("/findBySending.action", "emailMark", queued(0, "sending", 0, 1).getEmailMark()).getResult());
		assertEquals("send", pa("/findBySending.action", "emailMark", queued(0, "", 0, 1).getEmailMark()).getResult());
	}

	@Test
	public void delBySendingCancelsTheMailWithItsQueueRows() throws Exception {
		// One sent and one waiting address, so the cancel has detail rows of both statuses to
		// remove.
		Mail m = queued(0, "", 1, 1);
		pa("/delBySending.action", "emailMark", m.getEmailMark());
		assertEquals(0, count("from Mail where id=?", m.getId()));
		assertEquals(0, count("from email_master where id_master=?", m.getToes()));
		assertEquals(0, count("from email_detail where id_master=?", m.getToes()));
	}

	@Test
	public void daifaStatisticsCountsSentAndWaiting() throws Exception {
		// A master with one sent and two waiting addresses; daifaAddr lists the two waiting ones.
		ProjectAction a = pa("/daifaStatistics.action", "mail.emailMark", queued(0, "sending", 1, 2).getEmailMark());
		assertEquals(1, a.getYifaNum());
		assertEquals(2, a.getDaifaNum());
		assertEquals(2, a.getDaifaAddr().size());
	}
}
