/*
 * Tests for DoCall's backup-expiry pass and for how SaxParseXml reads parameters. The first test
 * writes two .eml files into a send folder under a temporary root. One carries a sent date two
 * days past the backup setting and the other is dated now. It then calls the private getFileName
 * on that root through reflection and checks which file remains. The second test empties
 * System_Param_Manage, checks that getSystemPara leaves the open-session count unchanged, and
 * saves the earlier rows back in finally.
 */
package com.obrira.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrira.AppTestCase;
import com.obrira.util.HibernateUtils;
import com.obrira.util.SaxParseXml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** init.DoCall's pass over the backed-up mails (paths holding "send"). */
public class BackupExpiryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void backupOlderThanTheSettingIsDeletedAndAFreshOneKept() throws Exception {
		// The backup setting is read as a whole number of days, and the cutoff below is built from
		// it.
		int days = Integer.parseInt(SaxParseXml.getSystemPara().getBackupNum());
		File send = tmp.newFolder("accounts", "localhost", "admin", "list", "send");
		// Example: with a setting of 7, the old mail is dated 9 days back, two days past the
		// limit, so the result does not depend on where the pass rounds. The L makes the product a
		// long so it cannot overflow an int.
		File old = eml(send, "old.eml", new Date(System.currentTimeMillis() - (days + 2) * 86400000L));
		File fresh = eml(send, "fresh.eml", new Date());

		Method pass = DoCall.class.getDeclaredMethod("getFileName", File.class); // the body of call()'s loop
		pass.setAccessible(true);
		// The whole temporary root is passed in, so the assertions only hold if the pass reaches
		// the nested send folder.
		pass.invoke(new DoCall(tmp.getRoot().getPath(), null), tmp.getRoot());

		assertFalse(old.exists());
		assertTrue(fresh.exists());
	}

	@Test
	public void emptyParameterTableLeavesNoSessionOpen() throws Exception {
		org.hibernate.Session s = HibernateUtils.getSession();
		// The rows are loaded before the delete so the finally block can write the same objects
		// back.
		List rows = s.createQuery("from System_Param_Manage").list();
		s.beginTransaction();
		s.createQuery("delete System_Param_Manage").executeUpdate();
		s.getTransaction().commit();
		s.close();
		try {
			// The test's own session is already closed, so any change in the count could only come
			// from getSystemPara.
			long open = AppTestCase.openSessions();
			SaxParseXml.getSystemPara();
			assertEquals(open, AppTestCase.openSessions());
		} finally {
			s = HibernateUtils.getSession();
			s.beginTransaction();
			for (Object row : rows)
				s.save(row);
			s.getTransaction().commit();
			s.close();
		}
	}

	private static File eml(File dir, String name, Date sent) throws Exception {
		// A default session is enough here, because the message is only written to a file and
		// never sent.
		MimeMessage msg = new MimeMessage(Session.getInstance(System.getProperties()));
		msg.setSubject(name);
		msg.setText("backup");
		// Both files are written at the same moment, so this Date header is the only thing that
		// tells them apart.
		msg.setSentDate(sent);
		File f = new File(dir, name);
		try (OutputStream out = new FileOutputStream(f)) {
			msg.writeTo(out);
		}
		return f;
	}
}
