/*
 * Sends one scheduled .eml file exactly as stored, trying each server from SaxParseXml until one
 * succeeds. After a success it moves the file to the list's send folder, then updates the
 * recipients' send counts and the Mail row through HibernateUtils. Domain, user and list are taken
 * only from the folder path, and the move happens before the database updates.
 */
package com.obrira.util;

import com.obrira.entity.MailServiceParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendEmlPara {
	/**
	 * 发送定时邮件 accounts/<domain>/<user>/<list>/time/<mark>.eml：原样发出，更新收件人发送数和Mail状态，
	 * 再移到 accounts/<domain>/<user>/<list>/send/ 下
	 */
	public static void sendEmlByMark(String path, String fileName, String folder)
			throws Exception {
		File eml = new File(path);
		// Files that are not directly under a folder named time are ignored without error.
		if (!"time".equals(eml.getParentFile().getName())) {
			return;
		}
		// For example, accounts/dom.com/usr/list1/time/m7.eml gives proName list1, userName usr,
		// domain dom.com and mark m7.
		File listDir = eml.getParentFile().getParentFile();
		String proName = listDir.getName();
		String userName = listDir.getParentFile().getName();
		String domain = listDir.getParentFile().getParentFile().getName();
		// Only a trailing .eml is removed from the name.
		String mark = fileName.replaceAll("\\.eml$", "");

		// 依次用邮件服务器发送，成功一个即可
		MimeMessage sent = null;
		List<MailServiceParameter> servers = SaxParseXml.getServiceList();
		// The loop stops at the first server that sends; an empty server list leaves sent null.
		for (int i = 0; i < servers.size() && sent == null; i++) {
			MailServiceParameter ms = servers.get(i);
			try {
				// 端口取自系统属性 mail.smtp.port(MailServiceParameter没有端口)
				Properties props = new Properties(System.getProperties());
				// The copy takes the System properties as defaults, so these puts do not change
				// them.
				props.put("mail.smtp.host", ms.getMailHost());
				props.put("mail.smtp.auth", "true");
				Session session = Session.getInstance(props,
						new Email_Autherticatorbean(ms.getMusername(), ms.getMpassword()));
				// The file is parsed again for each server so the message is tied to that server's
				// session.
				InputStream in = new FileInputStream(eml);
				MimeMessage msg = new MimeMessage(session, in);
				in.close();
				Transport transport = session.getTransport("smtp");
				transport.connect();
				try {
					transport.sendMessage(msg, msg.getAllRecipients());
				} finally {
					// Closing in finally releases the connection even when the send fails, before
					// the catch moves on to the next server.
					transport.close();
				}
				sent = msg;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// When every server fails, the file stays in the time folder and nothing in the database
		// changes.
		if (sent == null) {
			System.out.println("定时邮件发送失败:" + path);
			return;
		}
		File sendDir = new File(listDir, "send");
		sendDir.mkdirs();
		// A file with the same name already in send is overwritten.
		Files.move(eml.toPath(), new File(sendDir, fileName).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Every recipient of the sent message is counted, To, Cc and Bcc alike.
		for (Address to : sent.getAllRecipients()) {
			HibernateUtils.modifyAddressSendNum(userName, proName,
					((InternetAddress) to).getAddress());
		}
		// mark is passed as both of the last two arguments.
		HibernateUtils.modifyDraftToSend(domain, userName, proName, mark, mark);
	}
}
