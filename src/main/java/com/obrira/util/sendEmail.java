/*
 * Delivers one queued email_master to its waiting email_detail rows using the SMTP accounts in
 * list order. One shared position, next, runs through the recipients, so each account picks up
 * where the previous one stopped. Each account sends until its smallest remaining quota is used,
 * then its counters and rest state are updated in the database. buildMessage creates one
 * personalised message per recipient with inline images and attachments.
 */
package com.obrira.util;

import com.obrira.entity.Mail_service_manage;
import com.obrira.entity.email_detail;
import com.obrira.entity.email_master;
import com.obrira.entity.smtpServiceSet;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.hibernate.Transaction;

public class sendEmail {
	/**
	 * 用可用的smtp账号逐个发送待发地址，每个账号发到10分钟/小时/天限额用完为止，用完才休息(isuse '1')
	 * @return 发送成功的封数
	 */
	public static int sendMail(email_master master, List<email_detail> waiting,
			List<Mail_service_manage> usable) {
		// sent adds up only successful deliveries across all accounts.
		int sent = 0;
		int next = 0; // 下一个待发地址
		// Subjects rotate by recipient position, e.g. "A###B###C" gives A, B, C, A for positions 0
		// to 3, with failed positions counted too.
		String[] titles = "on".equals(master.getIsDuoTitle()) ? master
				.getSubject().split("###") : new String[] { master.getSubject() };
		// 内嵌图片(SendAction留下的rerongXXX依次对应)及附件文件
		List<String> pictures = new ArrayList<String>();
		// A null or blank picturepath gives no pictures.
		if (master.getPicturepath() != null) {
			for (String p : master.getPicturepath().split(",")) {
				if (p.trim().length() != 0) {
					pictures.add(p.trim());
				}
			}
		}
		// listFiles returns null when eml_file is missing or not a folder, which means no
		// attachments.
		File[] files = master.getEml_file() == null ? null : new File(
				master.getEml_file()).listFiles();

		org.hibernate.Session hs = HibernateUtils.getSession();
		// Stops when the accounts run out or every waiting address has been tried.
		for (int a = 0; a < usable.size() && next < waiting.size(); a++) {
			Mail_service_manage smtp = usable.get(a);
			// Settings are looked up by the account's host string, with the row whose smtpService
			// is 'domain' as the fallback; if neither exists, get(0) below throws.
			List<smtpServiceSet> setinfo = hs
					.createQuery("from smtpServiceSet where smtpService=:smtpService")
					.setParameter("smtpService", smtp.getMail_service_number()).list();
			if (setinfo.size() == 0) {
				setinfo = hs.createQuery("from smtpServiceSet where smtpService='domain'").list();
			}
			// 本轮最多发到10分钟、小时、天三个限额中剩余最少的那个
			int limit = Math.min(setinfo.get(0).getSmtpTenMinute1Num() - smtp.getMail_service_TensendNum(),
					Math.min(setinfo.get(0).getSmtpOneHourNum() - smtp.getMail_service_HoursendNum(),
							setinfo.get(0).getSmtpOneDayNum() - smtp.getMail_service_sendNum()));

			Properties props = new Properties();
			props.put("mail.smtp.host", smtp.getMail_service_number());
			// Without a port, JavaMail's default SMTP port is used.
			if (smtp.getMail_service_port() != null && !"".equals(smtp.getMail_service_port())) {
				props.put("mail.smtp.port", smtp.getMail_service_port());
			}
			props.put("mail.smtp.auth", "true");
			// STARTTLS is requested on every account.
			props.put("mail.smtp.starttls.enable", "true");
			Session mailSession = Session.getInstance(props, new Email_Autherticatorbean(
					smtp.getMail_service_name(), smtp.getMail_service_password()));
			Transport transport;
			try {
				// A connection failure skips the account with no database update and leaves next
				// unchanged, so the next account takes the same addresses.
				transport = mailSession.getTransport("smtp");
				transport.connect();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("smtp连接失败:" + smtp.getMail_service_number() + " " + smtp.getMail_service_name());
				continue;
			}
			int went = 0;
			// limit is the smallest remaining of the three quotas, e.g. 50−20=30, 200−150=50 and
			// 1000−100=900 give 30; a limit of 0 or less sends nothing.
			for (; next < waiting.size() && went < limit; next++) {
				email_detail detail = waiting.get(next);
				try {
					MimeMessage msg = buildMessage(mailSession, master, detail,
							titles[next % titles.length], pictures, files);
					transport.sendMessage(msg, msg.getAllRecipients());
					went++;
					// Each success is marked status=1 in its own transaction, so progress already
					// made survives a later failure.
					Transaction tra = hs.beginTransaction();
					hs.createQuery("update email_detail set status=1 where id=:id")
							.setParameter("id", detail.getId()).executeUpdate();
					tra.commit();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("发送失败:" + detail.getRec_email());
				}
			}
			try {
				transport.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// rest is also true for a quota of 0 or less, where went stays 0.
			boolean rest = went >= limit;
			// Accounts that sent nothing while still under quota are left untouched.
			if (went != 0 || rest) {
				// 限额用完时账号休息,交给sendDelayedTime按10分钟/小时/天的规则恢复
				String now = rest ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : smtp.getMail_service_sendTimer();
				Transaction tra = hs.beginTransaction();
				// The counters are increased by went in the database itself, not copied from the
				// in-memory account; isuse becomes '1' on rest and '0' otherwise.
				hs.createQuery("update Mail_service_manage set mail_service_isuse=:isuse,mail_service_sendTimer=:now"
						+ ",mail_service_sendNum=mail_service_sendNum+:went"
						+ ",mail_service_HoursendNum=mail_service_HoursendNum+:went"
						+ ",mail_service_TensendNum=mail_service_TensendNum+:went"
						+ " where mail_service_id=:id")
						.setParameter("isuse", rest ? "1" : "0").setParameter("now", now).setParameter("went", went)
						.setParameter("id", smtp.getMail_service_id()).executeUpdate();
				tra.commit();
				sent += went;
			}
		}
		// The one Hibernate session serves every account and is closed once at the end.
		HibernateUtils.closeSessionFactory(hs);
		return sent;
	}

	/**
	 * Layout: a mixed part holds a body whose content is related, meaning the HTML part plus the
	 * inline images, followed by one part per attachment file.
	 */
	private static MimeMessage buildMessage(Session mailSession, email_master master,
			email_detail detail, String title, List<String> pictures, File[] files)
			throws Exception {
		MimeMessage msg = new MimeMessage(mailSession);
		msg.setFrom(new InternetAddress(master.getUser_email(), master.getUser_name(), "UTF-8"));
		if (master.getReceive_email() != null) {
			// Reply-To may list several comma-separated addresses.
			msg.setReplyTo(InternetAddress.parse(master.getReceive_email()));
		}
		msg.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(detail.getRec_email()));
		msg.setSubject(title, "UTF-8");
		msg.setSentDate(new Date());

		// A null or empty recipient name falls back to the address itself.
		String name = detail.getRec_name() == null || "".equals(detail.getRec_name()) ? detail
				.getRec_email() : detail.getRec_name();
		// Every %ReceiverName% is replaced; a null body throws here.
		String html = master.getContext().replace("%ReceiverName%", name);
		MimeMultipart related = new MimeMultipart("related");
		MimeBodyPart htmlPart = new MimeBodyPart();
		related.addBodyPart(htmlPart);
		// The i-th rerongXXX becomes an img tag for cid:image<i>, and the i-th picture is attached
		// with that Content-ID; with 2 markers and 3 pictures, only image0 and image1 are
		// attached, while markers left over with no picture stay as text.
		for (int i = 0; i < pictures.size() && html.contains("rerongXXX"); i++) {
			html = html.replaceFirst("rerongXXX", "<img src=\"cid:image" + i + "\" />");
			MimeBodyPart image = new MimeBodyPart();
			image.setDataHandler(new DataHandler(new FileDataSource(pictures.get(i))));
			image.setContentID("<image" + i + ">");
			image.setDisposition(Part.INLINE);
			related.addBodyPart(image);
		}
		// The content is set after the loop because the loop changes html; the part was already
		// added to related and is filled in place.
		htmlPart.setContent(html, "text/html;charset=UTF-8");

		MimeMultipart mixed = new MimeMultipart("mixed");
		MimeBodyPart body = new MimeBodyPart();
		body.setContent(related);
		mixed.addBodyPart(body);
		if (files != null) {
			for (File f : files) {
				// Only regular files are attached; subfolders are skipped.
				if (f.isFile()) {
					MimeBodyPart att = new MimeBodyPart();
					att.setDataHandler(new DataHandler(new FileDataSource(f)));
					// The file name is B-encoded as UTF-8 so that non-ASCII names survive in the
					// headers.
					att.setFileName(MimeUtility.encodeText(f.getName(), "UTF-8", "B"));
					mixed.addBodyPart(att);
				}
			}
		}
		msg.setContent(mixed);
		return msg;
	}
}
