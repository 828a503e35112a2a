/*
 * Per-day statistics bean keyed by user name, domain and a send date held as a string. Its five
 * int counters, sendNum, dayAddressNumTol, daySendMailTol, dayClick and daySendNumFeng, start at 0
 * on a new object and carry no range checks, so totals and increments are set entirely by the code
 * that loads and saves it.
 */
package com.obrira.entity;

public class DaySendNum {
	private int id;
	private String userName;
	private String domain;
	/**
	 * sendDate is a string, so grouping rows by day depends on every writer using the same text
	 * format.
	 */
	private String sendDate;
	private int sendNum;
	private int dayAddressNumTol;
	private int daySendMailTol;
	private int dayClick;
	private int daySendNumFeng;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getSendDate() {
		return sendDate;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public int getSendNum() {
		return sendNum;
	}
	public void setSendNum(int sendNum) {
		this.sendNum = sendNum;
	}
	public int getDayAddressNumTol() {
		return dayAddressNumTol;
	}
	public void setDayAddressNumTol(int dayAddressNumTol) {
		this.dayAddressNumTol = dayAddressNumTol;
	}
	public int getDaySendMailTol() {
		return daySendMailTol;
	}
	public void setDaySendMailTol(int daySendMailTol) {
		this.daySendMailTol = daySendMailTol;
	}
	public int getDayClick() {
		return dayClick;
	}
	public void setDayClick(int dayClick) {
		this.dayClick = dayClick;
	}
	public int getDaySendNumFeng() {
		return daySendNumFeng;
	}
	public void setDaySendNumFeng(int daySendNumFeng) {
		this.daySendNumFeng = daySendNumFeng;
	}
}
