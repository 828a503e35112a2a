/*
 * Bean for one project row: an integer key, the owner's user name and domain, the project name,
 * create and modify dates as strings, and three int counts that start at 0.
 */
package com.obrira.entity;

public class Projects {
	private int id;
	private String userName;
	private String domain;
	private String proName;
	private String createDate;
	private String modifyDate;
	/**
	 * massNumber, emailNumber and repeateEmailNumber are plain ints with no link enforced between
	 * them here, so for example repeateEmailNumber may exceed emailNumber.
	 */
	private int massNumber;
	private int emailNumber;
	private int repeateEmailNumber;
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
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	public int getMassNumber() {
		return massNumber;
	}
	public void setMassNumber(int massNumber) {
		this.massNumber = massNumber;
	}
	public int getEmailNumber() {
		return emailNumber;
	}
	public void setEmailNumber(int emailNumber) {
		this.emailNumber = emailNumber;
	}
	public int getRepeateEmailNumber() {
		return repeateEmailNumber;
	}
	public void setRepeateEmailNumber(int repeateEmailNumber) {
		this.repeateEmailNumber = repeateEmailNumber;
	}
}
