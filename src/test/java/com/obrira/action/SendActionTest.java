package com.obrira.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.obrira.AppTestCase;
import com.obrira.timer.sendDelayedTime;
import com.obrira.util.ConnectionDatabase;
import com.obrira.util.HibernateUtils;
import com.opensymphony.xwork2.ActionProxy;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import javax.mail.internet.MimeMessage;

import net.sf.json.JSONObject;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Writing, the pre-send check and the background sender, against GreenMail on port 3071. */
public class SendActionTest extends AppTestCase {
	private GreenMail greenMail;
	/**
	 * A unique subject identifies this test's email_master rows and received messages, and the
	 * after-method deletes by it.
	 */
	private final String subject = "subj" + System.nanoTime();
	/**
	 * The seeded isactive and sendBigNum values, saved before the test changes them and written
	 * back afterwards.
	 */
	private int active, cap;

	/** One pass of the background sender, without the next pass it schedules. */
	private static void pass() throws Exception {
		sendDelayedTime task = new sendDelayedTime();
		task.run();
		// The task keeps its Timer in a private field; it is read by reflection and cancelled so
		// nothing keeps sending in the background.
		Field timer = sendDelayedTime.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(task)).cancel();
	}

	@Before
	public void startGreenMailAndActivate() throws Exception {
		greenMail = new GreenMail(new ServerSetup(3071, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.setUser("sender@localhost", "sender", "secret");
		greenMail.start();
		// The account row gives the server address, user, password and port, with isuse '0' and
		// its send timer set to the current time.
		sql("insert into Mail_service_manage(mail_service_number,mail_service_name,mail_service_password,mail_service_port,"
				+ "mail_service_isuse,mail_service_sendTimer) values('127.0.0.1','sender','secret','3071','0',?)",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// count returns the first column of the first row as an int, so it also reads single
		// values like these.
		active = count("select isactive from domainAdmin where romdom=?", ROMDOM);
		cap = count("select sendBigNum from domainAdmin where romdom=?", ROMDOM);
		// Sending needs an active user, as the refusal test shows.
		sql("update domainAdmin set isactive=1 where romdom=?", ROMDOM);
	}

	@After
	public void stopGreenMailAndRestore() throws Exception {
		greenMail.stop();
		sql("delete from Mail_service_manage where mail_service_port='3071'");
		// Detail rows are picked through their master's subject, so they are deleted before the
		// masters.
		sql("delete from email_detail where id_master in (select id_master from email_master where subject=?)", subject);
		sql("delete from email_master where subject=?", subject);// no waiting mail left for the next test's sender
		sql("update domainAdmin set isactive=?,sendBigNum=? where romdom=?", active, cap, ROMDOM);
	}

	@Test
	public void sentMailReachesBothRecipientsWithPictureAndAttachment() throws Exception {
		// A nanoTime-named attachment folder; its path is posted as writer.fujian.
		File att = new File(root, "accounts/admin/upload/att" + System.nanoTime());
		att.mkdirs();
		Files.write(new File(att, "a.txt").toPath(), "attached".getBytes());
		String pic = "pic" + System.nanoTime() + ".png";
		new File(root, "accounts/image").mkdirs();
		Files.write(new File(root, "accounts/image/" + pic).toPath(), new byte[] { 1, 2, 3 });
		// The img src points at the saved picture, which each received mail must carry inline as
		// cid:image0.
		String html = "<p>Hello body</p><img src=\"accounts/image/" + pic + "\" />";
		// Counters before sending, so the deltas can be checked afterwards.
		JSONObject before = counts();

		setWriter("send", "one@example.test,two@example.test", html);
		request.setParameter("writer.fujian", att.getPath());
		assertEquals("success", loggedIn("/send.action").execute());
		// One pass sends to both addresses and marks both detail rows with status 1.
		pass();
		assertTrue(greenMail.waitForIncomingEmail(5000, 2));
		MimeMessage[] got = greenMail.getReceivedMessages();
		assertEquals(2, got.length);
		for (MimeMessage m : got) {
			assertEquals(subject, m.getSubject());
			String raw = GreenMailUtil.getWholeMessage(m);
			assertTrue(raw.contains("Hello body") && raw.contains("cid:image0") && raw.contains("a.txt"));
		}
		assertEquals(2, count("select count(*) from email_detail d, email_master m where d.id_master=m.id_master"
				+ " and m.subject=? and d.status=1", subject));

		pass(); // 下一轮: 没有待发地址, email_master 置为完成
		request.removeAllParameters();
		// findAllMail turns the finished mail into sendOver.
		assertEquals("success", loggedIn("/findAllMail.action").execute());
		assertEquals(1, count("select count(*) from mail where title=? and stype='sendOver'", subject));
		JSONObject after = counts();
		// Two addresses add 2 to the day's total and the overall total, and the one mail adds 1 to
		// daySendFeng.
		assertEquals(before.getInt("dayTolSendNum") + 2, after.getInt("dayTolSendNum"));
		assertEquals(before.getInt("daySendFeng") + 1, after.getInt("daySendFeng"));
		assertEquals(before.getInt("sendTol") + 2, after.getInt("sendTol"));
	}

	@Test
	public void draftStoresNoQueue() throws Exception {
		setWriter("draft", "", "<p>draft</p>");
		assertEquals("success", loggedIn("/send.action").execute());
		assertEquals(1, count("select count(*) from mail where title=? and stype='draft'", subject));
		assertEquals(0, count("select count(*) from email_master where subject=?", subject));
	}

	@Test
	public void theSeededInactiveUsersMailIsRefusedByThePagesCheck() throws Exception {
		sql("update domainAdmin set isactive=?,sendBigNum=? where romdom=?", active, cap, ROMDOM);// as seeded
		setWriter("send", "a@example.test", "<p>body</p>");// the writing page's fields, as its form fills them
		request.setParameter("ctitle", subject);
		request.setParameter("context", "<p>body</p>");
		request.setParameter("isDraft", "send");
		ActionProxy proxy = loggedIn("/checkaddr.action");
		assertEquals("success", proxy.execute());
		// The check answers with the not-activated message in its result instead of refusing
		// through the result code.
		assertEquals("用户未激活!", ((SendAction) proxy.getAction()).getResult());
		assertEquals("/WEB-INF/jsp/json.jsp", response.getForwardedUrl());// the page posts to send only on true
	}

	@Test
	public void receiverNameMailSkipsTheUnsubscribedAddress() throws Exception {
		String off = "off" + System.nanoTime() + "@example.test", on = "on" + System.nanoTime() + "@example.test";
		sql("insert into address (userName,email,name) values(?,?,'Off')", USER, off);
		sql("insert into address (userName,email,name) values(?,?,'On')", USER, on);
		// A singTuiDing row with isdel 1 marks off as unsubscribed.
		sql("insert into singTuiDing (address,isdel) values(?,1)", off);
		try {
			// %ReceiverName% is replaced per recipient by that address row's name, so on's mail
			// reads "Dear On".
			setWriter("send", off + "," + on, "<p>Dear %ReceiverName%</p>");
			ActionProxy proxy = loggedIn("/send.action");
			assertEquals("success", proxy.execute());
			// The tip reports the one unsubscribed address, and only on is sent.
			assertTrue(((SendAction) proxy.getAction()).getTip().contains("其中退订地址 1 个"));
			pass();
			assertTrue(greenMail.waitForIncomingEmail(5000, 1));
			MimeMessage[] got = greenMail.getReceivedMessages();
			assertEquals(1, got.length);
			assertEquals(on, got[0].getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(got[0]).contains("Dear On"));
		} finally {
			sql("delete from address where email in (?,?)", off, on);
			sql("delete from singTuiDing where address=?", off);
		}
	}

	@Test
	public void twoMailsQueuedOneAfterTheOtherGoWithoutARest() throws Exception {
		setWriter("send", "first@example.test", "<p>first</p>");
		assertEquals("success", loggedIn("/send.action").execute());
		// The first pass sends the first mail; the second mail is queued while the first is still
		// unfinished.
		pass();
		setWriter("send", "second@example.test", "<p>second</p>");
		assertEquals("success", loggedIn("/send.action").execute());
		pass(); // the first mail is done
		// The third pass must send the second mail at once, leaving no account marked isuse '1',
		// which is how a resting account looks.
		pass();
		assertTrue(greenMail.waitForIncomingEmail(5000, 2));
		assertEquals(2, greenMail.getReceivedMessages().length);
		assertEquals(0, count("select count(*) from Mail_service_manage where mail_service_port='3071' and mail_service_isuse='1'"));
	}

	@Test
	public void aConnectionInsideATransactionStillAnswersAfterTheAccessFileIsTouched() throws Exception {
		setWriter("send", "reload@example.test", "<p>reload</p>");
		assertEquals("success", loggedIn("/send.action").execute());
		Session session = HibernateUtils.getSession();
		try {
			Transaction tx = session.beginTransaction();// holds a pooled connection, as a timer's pass does
			session.createQuery("from DomainAdmin").list();
			File db = new File(root, "db/yingxiaoyou.db");
			assertTrue(db.setLastModified(db.lastModified() + 60000));// as a write seen half-way looks
			count("select count(*) from domainAdmin");// another connection
			session.createQuery("from DomainAdmin").list();// not "connection exception: closed"
			tx.commit();
		} finally {
			session.close();
		}
		pass();
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		assertEquals(subject, greenMail.getReceivedMessages()[0].getSubject());
	}

	@Test
	public void anAccountWhoseTenMinuteCountIsUsedUpRests() throws Exception {
		sql("update Mail_service_manage set mail_service_TensendNum=49 where mail_service_port='3071'");// 50 allowed
		setWriter("send", "a@example.test,b@example.test", "<p>body</p>");
		assertEquals("success", loggedIn("/send.action").execute());
		// With 49 already counted, only one of the two addresses goes; the account is marked isuse
		// '1' and the other detail row keeps status 0.
		pass();
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		assertEquals(1, greenMail.getReceivedMessages().length);
		assertEquals(1, count("select count(*) from Mail_service_manage where mail_service_port='3071' and mail_service_isuse='1'"));
		assertEquals(1, count("select count(*) from email_detail d, email_master m where d.id_master=m.id_master and m.subject=? and d.status=0", subject));
	}

	@Test
	public void checkaddrRefusesMoreAddressesThanTheDailyCap() throws Exception {
		// A cap of 1 with two addresses is over the daily limit.
		sql("update domainAdmin set sendBigNum=1 where romdom=?", ROMDOM);
		assertTrue(checkaddr("a@example.test,b@example.test", subject).startsWith("您当前发送数超过日发送上限"));
	}

	@Test
	public void checkaddrRefusesAForbiddenWordAndCountsTheOffence() throws Exception {
		String word = "bad" + System.nanoTime();
		// The forbidden word is put into the title; feifaCi counts the user's offences and is
		// restored afterwards.
		sql("insert into noFuheDate(nofuheName) values(?)", word);
		int offences = count("select feifaCi from domainAdmin where romdom=?", ROMDOM);
		try {
			assertTrue(checkaddr("a@example.test", "x " + word).startsWith("您所发的邮件可能含有非法信息"));
			assertEquals(offences + 1, count("select feifaCi from domainAdmin where romdom=?", ROMDOM));
		} finally {
			sql("delete from noFuheDate where nofuheName=?", word);
			sql("update domainAdmin set feifaCi=? where romdom=?", offences, ROMDOM);
		}
	}

	/**
	 * Posts addresses, title and a fixed body to checkaddr and returns its result message; the
	 * check itself always answers success.
	 */
	private String checkaddr(String emails, String title) throws Exception {
		request.setParameter("emails", emails);
		request.setParameter("ctitle", title);
		request.setParameter("context", "<p>body</p>");
		ActionProxy proxy = loggedIn("/checkaddr.action");
		assertEquals("success", proxy.execute());
		return ((SendAction) proxy.getAction()).getResult();
	}

	private void setWriter(String type, String emails, String html) {
		request.setParameter("type", type);
		request.setParameter("emails", emails);
		request.setParameter("writer.subject", subject);
		request.setParameter("writer.from", "sender@localhost");
		request.setParameter("writer.name", "Sender");
		request.setParameter("writer.reply", "reply@localhost");
		request.setParameter("writer.htmlbody", html);
		request.setParameter("writer.fujian", "");
		// picturepath receives the same HTML as the body.
		request.setParameter("picturepath", html);
	}

	/** ProjectAction.sendNum's counts for the session's domain and user. */
	private JSONObject counts() throws Exception {
		request.setParameter("userNamek", USER);
		ActionProxy proxy = loggedIn("/sendNum.action");
		proxy.execute();
		return JSONObject.fromObject(((ProjectAction) proxy.getAction()).getResult());
	}

	/**
	 * Binds each value to the next ? marker in order and returns the first column of the first
	 * row; the connection is closed by try-with-resources.
	 */
	private static int count(String query, Object... values) throws Exception {
		try (Connection con = ConnectionDatabase.connectAccess()) {
			PreparedStatement ps = con.prepareStatement(query);
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}

	private static void sql(String update, Object... values) throws Exception {
		try (Connection con = ConnectionDatabase.connectAccess()) {
			PreparedStatement ps = con.prepareStatement(update);
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	@Test
	public void refusedChecksAndSendsCloseTheirSessions() throws Exception {
		String off = "off" + System.nanoTime() + "@example.test";
		sql("insert into singTuiDing (address,isdel) values(?,1)", off);
		// Both a refused check and a refused send must leave the number of open Hibernate sessions
		// unchanged.
		long open = openSessions();
		try {
			sql("update domainAdmin set sendBigNum=1 where romdom=?", ROMDOM);
			assertTrue(checkaddr("a@example.test,b@example.test", subject).startsWith("您当前发送数超过日发送上限"));
			setWriter("send", off, "<p>body</p>");// its only recipient unsubscribed
			ActionProxy proxy = loggedIn("/send.action");
			// The only recipient is unsubscribed, so the send is refused with sendFail.
			assertEquals("sendFail", proxy.execute());
			assertTrue(((SendAction) proxy.getAction()).getTip().startsWith("无法发送退订邮件地址"));
			assertEquals(open, openSessions());
		} finally {
			sql("delete from singTuiDing where address=?", off);
		}
	}

	@Test
	public void checkaddrAppliesTheDailyCapBeforeTheFirstSendOfTheDay() throws Exception {
		// With today's DaySendNum rows removed no counter row exists yet, and the cap must still
		// apply.
		sql("delete from DaySendNum where sendDate=?", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		sql("update domainAdmin set sendBigNum=1 where romdom=?", ROMDOM);
		assertTrue(checkaddr("a@example.test,b@example.test", subject).startsWith("您当前发送数超过日发送上限"));
	}
}
