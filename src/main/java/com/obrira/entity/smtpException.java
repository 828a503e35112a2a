/*
 * Mutable bean pairing an int id with three free-form strings, smtpExcep, doing and exppoint, each
 * with a getter and setter that store values unchanged.
 */
package com.obrira.entity;

public class smtpException {

	private int id;
	private String smtpExcep;
	private String doing;
	private String exppoint;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSmtpExcep() {
		return smtpExcep;
	}

	public void setSmtpExcep(String smtpExcep) {
		this.smtpExcep = smtpExcep;
	}

	public String getDoing() {
		return doing;
	}

	public void setDoing(String doing) {
		this.doing = doing;
	}

	public String getExppoint() {
		return exppoint;
	}

	public void setExppoint(String exppoint) {
		this.exppoint = exppoint;
	}

}
