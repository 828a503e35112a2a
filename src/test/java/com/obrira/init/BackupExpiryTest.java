package com.obrira.init;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrira.util.SaxParseXml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Date;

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
		int days = Integer.parseInt(SaxParseXml.getSystemPara().getBackupNum());
		File send = tmp.newFolder("accounts", "localhost", "admin", "list", "send");
		File old = eml(send, "old.eml", new Date(System.currentTimeMillis() - (days + 2) * 86400000L));
		File fresh = eml(send, "fresh.eml", new Date());

		Method pass = DoCall.class.getDeclaredMethod("getFileName", File.class); // the body of call()'s loop
		pass.setAccessible(true);
		pass.invoke(new DoCall(tmp.getRoot().getPath(), null), tmp.getRoot());

		assertFalse(old.exists());
		assertTrue(fresh.exists());
	}

	private static File eml(File dir, String name, Date sent) throws Exception {
		MimeMessage msg = new MimeMessage(Session.getInstance(System.getProperties()));
		msg.setSubject(name);
		msg.setText("backup");
		msg.setSentDate(sent);
		File f = new File(dir, name);
		try (OutputStream out = new FileOutputStream(f)) {
			msg.writeTo(out);
		}
		return f;
	}
}
