/*
 * Mutable bean holding an int id, the smtphouzhui string, the smtpsum count and smtpDate, which is
 * kept as a plain String and never parsed, each with a getter and setter that store values without
 * checks.
 */
package com.obrira.entity;

public class setSmtp {

	private int id;
	private String smtphouzhui;
	private int smtpsum;
	private String smtpDate;

	public String getSmtpDate() {
		return smtpDate;
	}
	public void setSmtpDate(String smtpDate) {
		this.smtpDate = smtpDate;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSmtphouzhui() {
		return smtphouzhui;
	}
	public void setSmtphouzhui(String smtphouzhui) {
		this.smtphouzhui = smtphouzhui;
	}
	public int getSmtpsum() {
		return smtpsum;
	}
	public void setSmtpsum(int smtpsum) {
		this.smtpsum = smtpsum;
	}
	
}
