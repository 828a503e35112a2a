/*
 * Gathers several kinds of log data in one object: login session fields, mail sending fields,
 * project change times, address counts and change times, and remaining days. It only stores and
 * returns values through getters and setters, and any field that is never set stays null.
 */
package com.obrira.entity;

/**
 * 日志实体
 */
public class SystemLog {
	/**
	 * The only primitive field, so it reads 0 rather than null before it is set.
	 */
	private int id; // 日志ID
	private String loginUser; // 登录用户
	private String loginDomain; // 登录域名
	/**
	 * Every date field here is a String, so the class does no parsing and accepts any format.
	 */
	private String loginDate; // 登录日期
	private String loginIP; // 登录IP
	private String outDate;// 退出日期

	/**
	 * Mail sending group; these fields stay null unless set, even when the login fields are
	 * filled.
	 */
	private String fromUser;// 发件人
	private String subject;// 邮件主题
	private String sendDate;// 邮件发送时间
	private String sendService;// 邮件服务状态
	/**
	 * Counts such as projectNum and addrNum are text too, so callers must parse them before any
	 * arithmetic.
	 */
	private String projectNum;// 使用邮件地址数量

	private String addProDate;// 添加项目时间
	private String modifyProDate;// 修改项目时间
	private String delProDate;// 删除项目时间

	private String addrNum;// 地址总数

	private String addAddrDate;// 添加地址时间
	private String modifyAddrDate;// 修改地址时间
	private String delAddrDate;// 删除地址时间

	/**
	 * days is text as well, so a value such as "30" must be converted before it can be counted
	 * down.
	 */
	private String days;// 开通剩余天数

	/**
	 * Each accessor below reads or writes exactly one field and does nothing else.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}

	public String getLoginDomain() {
		return loginDomain;
	}

	public void setLoginDomain(String loginDomain) {
		this.loginDomain = loginDomain;
	}

	public String getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(String loginDate) {
		this.loginDate = loginDate;
	}

	public String getLoginIP() {
		return loginIP;
	}

	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}

	public String getOutDate() {
		return outDate;
	}

	public void setOutDate(String outDate) {
		this.outDate = outDate;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getSendService() {
		return sendService;
	}

	public void setSendService(String sendService) {
		this.sendService = sendService;
	}

	public String getProjectNum() {
		return projectNum;
	}

	public void setProjectNum(String projectNum) {
		this.projectNum = projectNum;
	}

	public String getAddProDate() {
		return addProDate;
	}

	public void setAddProDate(String addProDate) {
		this.addProDate = addProDate;
	}

	public String getModifyProDate() {
		return modifyProDate;
	}

	public void setModifyProDate(String modifyProDate) {
		this.modifyProDate = modifyProDate;
	}

	public String getDelProDate() {
		return delProDate;
	}

	public void setDelProDate(String delProDate) {
		this.delProDate = delProDate;
	}

	public String getAddrNum() {
		return addrNum;
	}

	public void setAddrNum(String addrNum) {
		this.addrNum = addrNum;
	}

	public String getAddAddrDate() {
		return addAddrDate;
	}

	public void setAddAddrDate(String addAddrDate) {
		this.addAddrDate = addAddrDate;
	}

	public String getModifyAddrDate() {
		return modifyAddrDate;
	}

	public void setModifyAddrDate(String modifyAddrDate) {
		this.modifyAddrDate = modifyAddrDate;
	}

	public String getDelAddrDate() {
		return delAddrDate;
	}

	public void setDelAddrDate(String delAddrDate) {
		this.delAddrDate = delAddrDate;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

}
