/*
 * Mutable bean for one address record: an integer key, the owner's user name and domain, a type
 * name, email, contact name and sex, dates kept as strings, a send counter and an unsubscribe
 * state with its date, each exposed through one getter and one setter.
 */
package com.obrira.entity;

public class Address {
	private int id;
	private String userName;
	private String domain;
	private String emailTypeName;
	private String email;
	private String name;
	private String sex;
	/**
	 * Both dates are plain strings, so this class imposes no format and no ordering between
	 * addDate and modifyDate.
	 */
	private String addDate;
	private String modifyDate;
	/**
	 * An int counter that starts at 0 on a new object; nothing here prevents a negative value.
	 */
	private int sendNum;
	/**
	 * State and date are independent strings; setting one does not change the other.
	 */
	private String unsubscribeState;
	private String unsubscribeDate;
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
	public String getEmailTypeName() {
		return emailTypeName;
	}
	public void setEmailTypeName(String emailTypeName) {
		this.emailTypeName = emailTypeName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public String getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	public int getSendNum() {
		return sendNum;
	}
	public void setSendNum(int sendNum) {
		this.sendNum = sendNum;
	}
	public String getUnsubscribeState() {
		return unsubscribeState;
	}
	public void setUnsubscribeState(String unsubscribeState) {
		this.unsubscribeState = unsubscribeState;
	}
	public String getUnsubscribeDate() {
		return unsubscribeDate;
	}
	public void setUnsubscribeDate(String unsubscribeDate) {
		this.unsubscribeDate = unsubscribeDate;
	}
}
