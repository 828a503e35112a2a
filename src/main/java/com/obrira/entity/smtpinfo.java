/*
 * Mutable bean pairing an int id with an smtpname string, with plain getters and setters.
 */
package com.obrira.entity;

public class smtpinfo {

	private int id;
	private String smtpname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSmtpname() {
		return smtpname;
	}

	public void setSmtpname(String smtpname) {
		this.smtpname = smtpname;
	}

}
