/*
 * Holds the settings for one mail-server entry, with its polling, backup and send switches and
 * counts, as plain properties with accessors only.
 */
package com.obrira.entity;

public class SuperPipe {

	/**
	 * int key, 0 until set.
	 */
	private int id;// 超级管道id
	private String serviceNum;// 邮件服务器编号
	private String mailHost;// 邮件服务器
	private String musername;// 编号
	/**
	 * getMpassword returns this value as stored, with no conversion.
	 */
	private String mpassword;// 密码
	private String robinEnable;// 轮询开关
	/**
	 * The three counts default to the text "0" while their switch fields default to null, so a new
	 * object has counts but no switch values.
	 */
	private String robinNum = "0";// 轮询数量
	private String backupEnable;// 备用开关
	private String backupNum = "0";// 备用数量
	private String sendEnable;// 发件开关
	/**
	 * Because the counts are strings, they must be parsed before any arithmetic, and a non-numeric
	 * value set here is not rejected.
	 */
	private String sendNum = "0";// 发件量

	public String getServiceNum() {
		return serviceNum;
	}

	public void setServiceNum(String serviceNum) {
		this.serviceNum = serviceNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

}
