/*
 * Mutable bean for one record keyed by the int singCid, with six String fields (singName,
 * singReadMailMark, singReadIP, singReadDate, singClickTol, singFrom) behind plain getters and
 * setters that do no validation or conversion.
 */
package com.obrira.entity;

public class singMailinfo {

	private int singCid;
	private String singName;
	private String singReadMailMark;
	private String singReadIP;
	private String singReadDate;
	/**
	 * singClickTol is a String rather than a number, so a caller doing arithmetic on it has to
	 * parse it first and handle a null or non-numeric value.
	 */
	private String singClickTol;
	private String singFrom;

	public int getSingCid() {
		return singCid;
	}

	public void setSingCid(int singCid) {
		this.singCid = singCid;
	}

	public String getSingName() {
		return singName;
	}

	public void setSingName(String singName) {
		this.singName = singName;
	}

	public String getSingReadMailMark() {
		return singReadMailMark;
	}

	public void setSingReadMailMark(String singReadMailMark) {
		this.singReadMailMark = singReadMailMark;
	}

	public String getSingReadIP() {
		return singReadIP;
	}

	public void setSingReadIP(String singReadIP) {
		this.singReadIP = singReadIP;
	}

	public String getSingReadDate() {
		return singReadDate;
	}

	public void setSingReadDate(String singReadDate) {
		this.singReadDate = singReadDate;
	}

	public String getSingClickTol() {
		return singClickTol;
	}

	public void setSingClickTol(String singClickTol) {
		this.singClickTol = singClickTol;
	}

	public String getSingFrom() {
		return singFrom;
	}

	public void setSingFrom(String singFrom) {
		this.singFrom = singFrom;
	}

}
