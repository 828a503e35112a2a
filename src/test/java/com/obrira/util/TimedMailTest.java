package com.obrira.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.obrira.entity.Mail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A timed .eml under accounts/<domain>/<user>/<list>/time/ goes out through an SMTP account row (port 3072). */
public class TimedMailTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private GreenMail greenMail;

	@Before
	public void startGreenMail() throws Exception {
		// The Mail_service_manage row and the mail.smtp.port property use the same port 3072, and
		// all three must agree.
		greenMail = new GreenMail(new ServerSetup(3072, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		// The login and password match mail_service_name and mail_service_password in the row
		// inserted below.
		greenMail.setUser("timer@localhost", "timer", "secret");
		greenMail.start();
		System.setProperty("mail.smtp.port", "3072");
		sql("insert into Mail_service_manage(mail_service_number,mail_service_name,mail_service_password,mail_service_port,"
				+ "mail_service_isuse) values('127.0.0.1','timer','secret','3072','0')");
	}

	@After
	public void stopGreenMail() throws Exception {
		greenMail.stop();
		System.clearProperty("mail.smtp.port");
		// Rows are deleted by port, so any other row using 3072 is removed as well.
		sql("delete from Mail_service_manage where mail_service_port='3072'");
	}

	@Test
	public void timedEmlIsSentMarkedSentAndMovedToSend() throws Exception {
		// A unique list and mark keep this run's folder and mail row apart from earlier runs.
		String list = "list" + System.nanoTime(), mark = "m" + System.nanoTime();
		File listDir = new File(tmp.getRoot(), "accounts/localhost/admin/" + list);
		File eml = new File(listDir, "time/" + mark + ".eml");
		eml.getParentFile().mkdirs();
		MimeMessage msg = new MimeMessage(Session.getInstance(System.getProperties()));
		msg.setFrom(new InternetAddress("timer@localhost"));
		msg.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress("to@example.test"));
		msg.setSubject("timed " + mark);
		msg.setText("timed body");
		try (OutputStream out = new FileOutputStream(eml)) {
			msg.writeTo(out);
		}
		// The row ties the mark to user admin and this list with stype time; the test later
		// expects send.
		sql("insert into mail(userName,proName,emailMark,stype) values('admin',?,?,'time')", list, mark);

		// The arguments are the file's path, its name and the accounts root above the domain
		// folders.
		SendEmlPara.sendEmlByMark(eml.getPath(), eml.getName(), new File(tmp.getRoot(), "accounts").getPath());

		// Waits up to 5 seconds for one message to arrive.
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		assertEquals("timed " + mark, greenMail.getReceivedMessages()[0].getSubject());
		org.hibernate.Session s = HibernateUtils.getSession();
		Mail mail = (Mail) s.createQuery("from Mail where emailMark=:m").setParameter("m", mark).uniqueResult();
		HibernateUtils.closeSessionFactory(s);
		assertEquals("send", mail.getStype());
		assertFalse(eml.exists());
		assertTrue(new File(listDir, "send/" + mark + ".eml").isFile());
	}

	@Test
	public void watcherKeepsWatchingAMissingFolder() throws Exception {
		// The folder passed in is never created.
		FutureTask<String> watcher = new FutureTask<String>(new DoCall(new File(tmp.getRoot(), "missing").getPath()));
		new Thread(watcher).start();
		try {
			// get must time out, because a return or an exception would mean the watcher's call
			// had ended.
			watcher.get(1, TimeUnit.SECONDS);
			fail();
		} catch (TimeoutException e) {// still waiting for its next pass
		} finally {
			// cancel(true) interrupts the watcher thread so it does not outlive the test.
			watcher.cancel(true);
		}
	}

	private static void sql(String update, Object... values) throws Exception {
		// Binds the values by position and closes the connection after the single update.
		try (Connection con = ConnectionDatabase.connectAccess1()) {
			PreparedStatement ps = con.prepareStatement(update);
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}
}
