/*
 * Loads an .eml file into a MimeMessage and copies the first From address with its personal name,
 * the first Reply-To address, the subject and the first text/html part into a new Writer.
 */
package com.obrira.util;

import com.obrira.entity.Writer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class ParseEml {
	/**
	 * 从eml文件读出发件人、发件人名称、回复地址、标题和HTML正文
	 */
	public Writer readWriter(String emlPath) throws Exception {
		InputStream in = new FileInputStream(emlPath);
		Properties props = new Properties();
		props.put("mail.mime.address.strict", "false");// SendAction 保存的发件人地址为空
		MimeMessage msg = new MimeMessage(Session.getInstance(props), in);
		// Closing here is fine because the MimeMessage constructor has already read the whole
		// stream.
		in.close();
		Writer writer = new Writer();
		InternetAddress from = (InternetAddress) msg.getFrom()[0];
		writer.setFrom(from.getAddress());
		writer.setName(from.getPersonal());
		// getReplyTo falls back to the From addresses when the message has no Reply-To header.
		writer.setReply(((InternetAddress) msg.getReplyTo()[0]).getAddress());
		writer.setSubject(msg.getSubject());
		writer.setHtmlbody(getHtml(msg));
		return writer;
	}

	/** 在(嵌套的)multipart中找 text/html 部分 */
	private String getHtml(Part part) throws Exception {
		if (part.isMimeType("text/html")) {
			return (String) part.getContent();
		}
		if (part.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) part.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				String html = getHtml(mp.getBodyPart(i));
				if (html != null) {
					return html;
				}
			}
		}
		return null;
	}
}
