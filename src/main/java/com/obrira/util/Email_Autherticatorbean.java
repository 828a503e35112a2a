/*
 * Authenticator that returns the same fixed user name and password each time JavaMail asks for
 * credentials, which it does when mail.smtp.auth is true.
 */
package com.obrira.util;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/** SMTP身份验证 */
public class Email_Autherticatorbean extends Authenticator {
	private String userName;
	private String password;

	public Email_Autherticatorbean(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(userName, password);
	}
}
