/*
 * Describes one outgoing mail-server account together with its usage counters, as private fields
 * behind getter and setter pairs with no logic of its own. Nothing in the class updates or resets
 * the counters, so their values are whatever the caller last set.
 */
package com.obrira.entity;

public class Mail_service_manage {
	/**
	 * Primitive id, so an unsaved record reads 0.
	 */
	private int mail_service_id;//邮件服务ID
	private String mail_service_number;//SMTP服务器地址
	private String mail_service_name;//登录账号
	/**
	 * The port is stored as text, and callers must convert it before using it as a number.
	 */
	private String mail_service_port;
	private String mail_service_password;//邮件服务器密码
	/**
	 * Dates and times here, such as the creation date, are plain strings with no enforced format.
	 */
	private String mail_service_creatdate;//创建时间
	/**
	 * Kept as text, so the '0' and '1' states are strings, not numbers.
	 */
	private String mail_service_isuse;//'0' 可用, '1' 休息
	private String mail_service_userdate;//使用时间
	/**
	 * The three send counters are ints that start at 0; being primitive they cannot be null,
	 * unlike mail_service_exp.
	 */
	private int mail_service_sendNum; //当天发件量
	private String mail_service_sendTimer;//发件时间
	private int mail_service_TensendNum;//10分钟内发件量
	private int mail_service_HoursendNum;//1小时内发件量
	/**
	 * Integer rather than int, so this may be null when no value was set, and unboxing it then
	 * throws.
	 */
	private Integer mail_service_exp; //邮件服务兼容性
	public Integer getMail_service_exp() {
		return mail_service_exp;
	}
	public void setMail_service_exp(Integer mail_service_exp) {
		this.mail_service_exp = mail_service_exp;
	}
	public String getMail_service_port() {
		return mail_service_port;
	}
	public void setMail_service_port(String mail_service_port) {
		this.mail_service_port = mail_service_port;
	}
	public int getMail_service_HoursendNum() {
		return mail_service_HoursendNum;
	}
	public void setMail_service_HoursendNum(int mail_service_HoursendNum) {
		this.mail_service_HoursendNum = mail_service_HoursendNum;
	}
	public int getMail_service_TensendNum() {
		return mail_service_TensendNum;
	}
	public void setMail_service_TensendNum(int mail_service_TensendNum) {
		this.mail_service_TensendNum = mail_service_TensendNum;
	}
	public String getMail_service_sendTimer() {
		return mail_service_sendTimer;
	}
	public void setMail_service_sendTimer(String mail_service_sendTimer) {
		this.mail_service_sendTimer = mail_service_sendTimer;
	}
	public int getMail_service_sendNum() {
		return mail_service_sendNum;
	}
	public void setMail_service_sendNum(int mail_service_sendNum) {
		this.mail_service_sendNum = mail_service_sendNum;
	}
	public String getMail_service_userdate() {
		return mail_service_userdate;
	}
	public void setMail_service_userdate(String mail_service_userdate) {
		this.mail_service_userdate = mail_service_userdate;
	}
	public String getMail_service_isuse() {
		return mail_service_isuse;
	}
	public void setMail_service_isuse(String mail_service_isuse) {
		this.mail_service_isuse = mail_service_isuse;
	}
	public int getMail_service_id() {
		return mail_service_id;
	}
	public void setMail_service_id(int mail_service_id) {
		this.mail_service_id = mail_service_id;
	}
	public String getMail_service_number() {
		return mail_service_number;
	}
	public void setMail_service_number(String mail_service_number) {
		this.mail_service_number = mail_service_number;
	}
	public String getMail_service_name() {
		return mail_service_name;
	}
	public void setMail_service_name(String mail_service_name) {
		this.mail_service_name = mail_service_name;
	}
	public String getMail_service_password() {
		return mail_service_password;
	}
	public void setMail_service_password(String mail_service_password) {
		this.mail_service_password = mail_service_password;
	}
	public String getMail_service_creatdate() {
		return mail_service_creatdate;
	}
	public void setMail_service_creatdate(String mail_service_creatdate) {
		this.mail_service_creatdate = mail_service_creatdate;
	}
	
	
	
	
}
