/*
 * Tests that run each sync TimerTask once, directly, between the local database (connectAccess1)
 * and the central one (connectSQL), and then read both back over JDBC. The exec and row helpers
 * open and close a fresh connection for every statement, so nothing the test holds stays open
 * across a task's run. Most tests seed rows under names suffixed with System.nanoTime so they
 * cannot collide with earlier runs. Shared rows, such as domainAdmin's sendBigNum or tongjiInfo's
 * counters, are restored in finally blocks. ROMDOM, USER and openSessions come from AppTestCase.
 */
package com.obrira.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obrira.AppTestCase;
import com.obrira.util.ConnectionDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

import org.junit.Test;

/** The sync timers, run directly against the central-server stand-in (H2 at central.db). */
public class CentralSyncTest extends AppTestCase {

	/**
	 * true selects the central database and false the local one; every helper routes through here.
	 */
	private static Connection db(boolean central) {
		return central ? ConnectionDatabase.connectSQL() : ConnectionDatabase.connectAccess1();
	}

	/**
	 * The args are bound in order to the ? markers, starting at index 1, and one update runs.
	 * try-with-resources closes the statement and connection even when it throws.
	 */
	private static void exec(boolean central, String sql, Object... args) throws SQLException {
		try (Connection con = db(central); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ps.executeUpdate();
		}
	}

	/** The first row of the query, its columns joined by '|'; null without rows. */
	private static String row(boolean central, String sql, Object... args) throws SQLException {
		// Columns are read as strings, so numbers come back as text and a NULL in a later column
		// appends as the word null.
		try (Connection con = db(central); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				return null;
			StringBuilder b = new StringBuilder(rs.getString(1));
			for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
				b.append('|').append(rs.getString(i));
			return b.toString();
		}
	}

	@Test
	public void delayedTimeCopiesSendBigNumAndForbiddenWordsOnce() throws Exception {
		// The forbidden word is unique to this run, so the count below sees only the row the task
		// copied.
		String word = "word" + System.nanoTime();
		exec(true, "insert into singInfo (romdom, sendBigNum) values(?,?)", ROMDOM, 2000);
		exec(true, "insert into noFuheDate (nofuheName) values(?)", word);
		try {
			// Running the task twice checks that the copy happens once: the word must appear once,
			// not twice.
			new DelayedTime().run();
			new DelayedTime().run();
			assertEquals("2000", row(false, "select sendBigNum from domainAdmin where romdom=?", ROMDOM));
			assertEquals("1", row(false, "select count(*) from noFuheDate where nofuheName=?", word));
		} finally {
			exec(true, "delete from singInfo where romdom=?", ROMDOM);
			// Puts the local sendBigNum back to 1688 so the value copied here does not carry into
			// other tests.
			exec(false, "update domainAdmin set sendBigNum=1688 where romdom=?", ROMDOM);
		}
	}

	@Test
	public void delayedTimeRemovesOnlyAddressesOlderThanTheSetting() throws Exception {
		String user = "purge" + System.nanoTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis(), day = 86400000L;
		// isaddrclearset 'true' with addrclearset '5' turns on clearing after five days for this
		// user, whose name also serves as its romdom.
		exec(false, "insert into domainAdmin (userName, romdom, isaddrclearset, addrclearset) values(?,?,'true','5')", user, user);
		String insert = "insert into address (userName, email, addDate) values(?,?,?)";
		// Example: at 3 days old the first address is inside the five-day window and stays; at 7
		// days the second is past it and goes.
		exec(false, insert, user, "young@example.com", df.format(new Date(now - 3 * day)));
		exec(false, insert, user, "old@example.com", df.format(new Date(now - 7 * day)));
		try {
			new DelayedTime().run();
			// A count of 1 together with min(email) naming the young address shows that only the
			// older row was removed.
			assertEquals("1|young@example.com", row(false, "select count(*), min(email) from address where userName=?", user));
		} finally {
			exec(false, "delete from domainAdmin where userName=?", user);
			exec(false, "delete from address where userName=?", user);
		}
	}

	@Test
	public void delayedTimeKeepsAnAddressWhoseAddDateItCannotReadAndGoesOn() throws Exception {
		String user = "unread" + System.nanoTime();
		exec(false, "insert into domainAdmin (userName, romdom, isaddrclearset, addrclearset) values(?,?,'true','5')", user, user);
		String insert = "insert into address (userName, email, addDate) values(?,?,?)";
		// A date with no time part is the unreadable case, and its row must survive. The
		// long-past, well-formed row after it must still be removed, showing that one bad date
		// does not stop the pass.
		exec(false, insert, user, "dateonly@example.com", "2020-01-02");
		exec(false, insert, user, "old@example.com", "2020-01-02 10:00:00");
		try {
			new DelayedTime().run();
			assertEquals("1|dateonly@example.com", row(false, "select count(*), min(email) from address where userName=?", user));
		} finally {
			exec(false, "delete from domainAdmin where userName=?", user);
			exec(false, "delete from address where userName=?", user);
		}
	}

	@Test
	public void getSmtpDelayedTimeCopiesLimitsSmtpNamesAndExceptions() throws Exception {
		String n = "" + System.nanoTime();
		// The local row starts with limits of 1 so an update is visible. The new name has no local
		// row and must be inserted.
		exec(false, "insert into smtpServiceSet (smtpService, smtpTenMinute1Num, smtpOneHourNum, smtpOneDayNum) values(?,1,1,1)", "known" + n);
		String insert = "insert into smtpServiceSet values(?,?,?,?,?,?)";
		// Each central row has a name followed by five numbers. The local table is expected to
		// receive the first, third and fifth numbers, so 11, 13 and 15 for known.
		exec(true, insert, "known" + n, 11, 12, 13, 14, 15);
		exec(true, insert, "new" + n, 21, 22, 23, 24, 25);
		exec(true, "insert into singsmtpinfo values(?)", "smtp" + n);
		exec(true, "insert into singSmtpException values(?,?,?)", "exc" + n, "doing", "point");
		new getSmtpDelayedTime().run();
		String q = "select smtpTenMinute1Num, smtpOneHourNum, smtpOneDayNum from smtpServiceSet where smtpService=?";
		assertEquals("11|13|15", row(false, q, "known" + n));
		assertEquals("21|23|25", row(false, q, "new" + n));
		assertEquals("1", row(false, "select count(*) from smtpinfo where smtpname=?", "smtp" + n));
		// The exception's second and third values land in the local doing and exppoint columns.
		assertEquals("doing|point", row(false, "select doing, exppoint from smtpException where smtpExcep=?", "exc" + n));
	}

	@Test
	public void smtpSetDelayedTimeCopiesSetEmailInfo() throws Exception {
		String n = "" + System.nanoTime();
		// One domain exists locally with placeholder values and must be overwritten; the other
		// must be inserted. All three values copy across unchanged.
		exec(false, "insert into setEmailInfo (domain, setdate, setfengsum, setstopdate) values(?,1,1,1)", "known" + n);
		exec(true, "insert into setEmailInfo values(?,?,?,?)", "known" + n, 5, 6, 7);
		exec(true, "insert into setEmailInfo values(?,?,?,?)", "new" + n, 8, 9, 10);
		new smtpSetDelayedTime().run();
		String q = "select setdate, setfengsum, setstopdate from setEmailInfo where domain=?";
		assertEquals("5|6|7", row(false, q, "known" + n));
		assertEquals("8|9|10", row(false, q, "new" + n));
	}

	@Test
	public void singClickTimeCopiesUnsubscribesAndReadRecords() throws Exception {
		String n = "" + System.nanoTime(), addr = "unsub" + n + "@example.com";
		// The local address row must exist so that the unsubscribe can set its unsubscribeState.
		exec(false, "insert into address (userName, email) values(?,?)", "click" + n, addr);
		exec(true, "insert into singTuiDing values(?,?,?,?)", ROMDOM, addr, "2024-01-02 10:00:00", "reason");
		String insert = "insert into singReadInfo values(?,?,?,?,?,?,?)";
		// Two read records share one mark, with click counts 3 and 4, so clickInfo should end with
		// 2 rows summing to 7.
		exec(true, insert, "a@example.com", "mark" + n, "10.0.0.1", "2024-01-02 10:00:00", 3, "from", ROMDOM);
		exec(true, insert, "b@example.com", "mark" + n, "10.0.0.2", "2024-01-02 11:00:00", 4, "from", ROMDOM);
		// The global counters are saved here and written back in finally, because the run changes
		// them; the assertion expects 7 clicks from 2 readers.
		String[] tongji = row(false, "select clickTol, clickPerson from tongjiInfo").split("\\|");
		try {
			new singClickTime().run();
			assertEquals("1", row(false, "select count(*) from singTuiDing where address=?", addr));
			assertEquals("1", row(false, "select unsubscribeState from address where email=?", addr));
			assertEquals("2|7", row(false, "select count(*), sum(singClickTol) from clickInfo where singReadMailMark=?", "mark" + n));
			assertEquals("7|2", row(false, "select clickTol, clickPerson from tongjiInfo"));
		} finally {
			exec(true, "delete from singReadInfo where singReadMailMark=?", "mark" + n);
			exec(false, "update tongjiInfo set clickTol=?, clickPerson=?", Integer.valueOf(tongji[0]), Integer.valueOf(tongji[1]));
		}
	}

	@Test
	public void singDelayedTimeRegistersTheInstallationAndActiveTimerActivatesIt() throws Exception {
		try {
			// Nothing is seeded, so the task must create the central singInfo row for ROMDOM
			// itself.
			new singDelayedTime().run();
			new singDelayedTime().run();// a second start or pass registers no second row
			String q = "select singUserName, sendBigNum, singIsActive from singInfo where romdom=?";
			// singIsActive is NULL until activeTimer runs, and row() renders it as null; 1688
			// matches the local value restored earlier in this class.
			assertEquals(USER + "|1688|null", row(true, q, ROMDOM));
			assertEquals("1", row(true, "select count(*) from singInfo where romdom=?", ROMDOM));
			// activeTimer must set singIsActive to 1 on the same row, without adding a second one.
			new activeTimer().run();
			assertEquals(USER + "|1688|1", row(true, q, ROMDOM));
		} finally {
			exec(true, "delete from singInfo where romdom=?", ROMDOM);
		}
	}

	@Test
	public void singDelayedTimeUpdatePushesANewLoginAndMarksIt() throws Exception {
		String n = "login" + System.nanoTime();
		// The central row exists beforehand, so the task updates it rather than inserting one.
		exec(true, "insert into singInfo (singUserName, romdom) values(?,?)", n, n);
		// logintive '0' marks this login as not yet pushed; after the run it must read 1.
		exec(false, "insert into loginInfo (userName, romdom, loginIP, logintive) values(?,?,'10.1.2.3','0')", n, n);
		new singDelayedTimeUpdate().run();
		// The where clause also requires singloginTimer to be set, so this checks that a time was
		// written along with the IP.
		assertEquals("10.1.2.3", row(true, "select singIP from singInfo where romdom=? and singloginTimer is not null", n));
		assertEquals("1", row(false, "select logintive from loginInfo where romdom=?", n));
	}

	@Test
	public void insertSingMailWaitsForAFinishedMailThenPushesIt() throws Exception {
		String mark = "mail" + System.nanoTime();
		// Finished mails are parked at status -1 for the test and set back to 1 in finally.
		exec(false, "update email_master set status=-1 where status=1");// no finished mail yet
		try {
			insertSingMail task = new insertSingMail();
			task.run();// throws nothing, which would end its Timer
			// Only once a status 1 row exists does the second run have a mail to push.
			exec(false, "insert into email_master (romdom, subject, emailMark, status) values(?,?,?,1)", ROMDOM, "Subject " + mark, mark);
			task.run();
			assertEquals(ROMDOM + "|Subject " + mark, row(true, "select singName, singMailTitle from singMailInfo where singMailMark=?", mark));
			// The IP depends on the machine, so the test only checks that it was filled in.
			assertFalse(row(true, "select singUserIP from singMailInfo where singMailMark=?", mark).isEmpty());
		} finally {
			exec(false, "delete from email_master where emailMark=?", mark);
			exec(false, "update email_master set status=1 where status=-1");
		}
	}

	@Test
	public void theSyncTimersCloseTheirSessionsAndCentralConnections() throws Exception {
		// H2 counts open connections here. Each row() call opens one of its own, but it is counted
		// both before and after, so it cancels out.
		String central = "select count(*) from information_schema.sessions";
		// A central singInfo row for ROMDOM is seeded so the tasks that look up this installation
		// find it.
		exec(true, "insert into singInfo (romdom, sendBigNum) values(?,?)", ROMDOM, 1688);
		try {
			for (TimerTask task : new TimerTask[] { new DelayedTime(), new singClickTime(), new getSmtpDelayedTime(),
					new smtpSetDelayedTime(), new singDelayedTime(), new singDelayedTimeUpdate(), new activeTimer() }) {
				String name = task.getClass().getSimpleName(), before = row(true, central);
				// The task name is the assertion message, so a failure names the task that left a
				// session or connection open.
				long open = openSessions();
				task.run();
				assertEquals(name, open, openSessions());
				assertEquals(name, before, row(true, central));
			}
		} finally {
			exec(true, "delete from singInfo where romdom=?", ROMDOM);
		}
	}
}
