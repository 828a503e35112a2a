/*
 * Per-domain settings bean: a domain string plus three int values, setdate, setfengsum and
 * setstopdate, that start at 0 and are not range-checked here, so any bounds must be kept by the
 * code that saves them.
 */
package com.obrira.entity;

public class setEmailInfo {
	private int id;
	private String domain;
	private int setdate;
	private int setfengsum;
	private int setstopdate;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public int getSetdate() {
		return setdate;
	}
	public void setSetdate(int setdate) {
		this.setdate = setdate;
	}
	public int getSetfengsum() {
		return setfengsum;
	}
	public void setSetfengsum(int setfengsum) {
		this.setfengsum = setfengsum;
	}
	public int getSetstopdate() {
		return setstopdate;
	}
	public void setSetstopdate(int setstopdate) {
		this.setstopdate = setstopdate;
	}
}
