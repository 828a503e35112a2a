/*
 * Carries mail-server login data and the send limits that go with it, as plain String properties
 * with getters and setters and no behaviour. Every field, counts included, is a String that starts
 * null, so callers have to parse numbers and handle null themselves.
 */
package com.obrira.entity;

public class MailServiceParameter {
	private String mailHost;//	邮件服务器
	private String musername;//登录账号
	/**
	 * getMpassword returns this value exactly as stored; the class applies no encoding.
	 */
	private String mpassword;//密码
	/**
	 * Switch fields such as robinEnable are free text, and no accepted values are fixed here.
	 */
	private String robinEnable;//轮询开关
	private String robinNum;//轮询次数
	private String backupEnable;//备用开关
	private String backupNum;//备用次数
	private String sendEnable;//发件开关
	/**
	 * sendNum and sendContNum are counts held as text, so a non-numeric value is accepted without
	 * complaint.
	 */
	private String sendNum;//发件量
	private String sendContEnable;//发送限制开关
	private String sendContNum;//发送量
	
	
	public String getRobinEnable() {
		return robinEnable;
	}
	public void setRobinEnable(String robinEnable) {
		this.robinEnable = robinEnable;
	}
	public String getRobinNum() {
		return robinNum;
	}
	public void setRobinNum(String robinNum) {
		this.robinNum = robinNum;
	}
	public String getBackupEnable() {
		return backupEnable;
	}
	public void setBackupEnable(String backupEnable) {
		this.backupEnable = backupEnable;
	}
	public String getBackupNum() {
		return backupNum;
	}
	public void setBackupNum(String backupNum) {
		this.backupNum = backupNum;
	}
	public String getSendEnable() {
		return sendEnable;
	}
	public void setSendEnable(String sendEnable) {
		this.sendEnable = sendEnable;
	}
	public String getSendNum() {
		return sendNum;
	}
	public void setSendNum(String sendNum) {
		this.sendNum = sendNum;
	}
	public String getMailHost() {
		return mailHost;
	}
	public void setMailHost(String mailHost) {
		this.mailHost = mailHost;
	}
	public String getMusername() {
		return musername;
	}
	public void setMusername(String musername) {
		this.musername = musername;
	}
	public String getMpassword() {
		return mpassword;
	}
	public void setMpassword(String mpassword) {
		this.mpassword = mpassword;
	}
	public String getSendContEnable() {
		return sendContEnable;
	}
	public void setSendContEnable(String sendContEnable) {
		this.sendContEnable = sendContEnable;
	}
	public String getSendContNum() {
		return sendContNum;
	}
	public void setSendContNum(String sendContNum) {
		this.sendContNum = sendContNum;
	}
	 
	
}
