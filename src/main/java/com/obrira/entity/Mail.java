/*
 * Holds one mail record as private fields with matching getters and setters and no other logic, so
 * nothing checks the values written. String fields start as null and int fields as 0. readTotalNum
 * is set to 0 explicitly, which gives the same starting value.
 */
package com.obrira.entity;

public class Mail {
	/**
	 * Record key; reads 0 until a value is set.
	 */
	private int id;
	private String domain;
	private String userName;
	private String proName;
	private String title;
	/**
	 * Plain int count, so an unset value reads as 0 rather than null.
	 */
	private int sendNumber;
	private String stype; // sending 待发, sendOver 发送完成, draft 草稿, time 定时, send 定时已发
	/**
	 * Kept as text, so any ordering or date arithmetic depends on the format the caller writes.
	 */
	private String sendDate;
	private String emailMark; 
	private String back;// 返回值
	private String linkAddr; 
	private String linkNote;
	private String enableSingle;//单主题的话值为0，多主题的话值为1
	private int readTotalNum=0;//邮件的总阅读次数 默认为0
	private int  toes;//待发队列 email_master 的 id
	private String context;//内容
	/**
	 * send_name, send_email and receive_email keep underscore names, so their accessors are
	 * getSend_name, getSend_email and getReceive_email, and any code that binds by property name
	 * has to use these spellings.
	 */
	private String send_name;
	private String send_email;
	private String receive_email;
	private String subTitle;
	private String mutiTitle;
	/**
	 * isDuoTitle is text rather than a boolean, so no set of allowed values is enforced here.
	 */
	private String isDuoTitle;
	private String picturepath;
	private String eml_file;
	/**
	 * Each accessor below returns or overwrites one field directly, with no checks.
	 */
	public String getPicturepath() {
		return picturepath;
	}
	public void setPicturepath(String picturepath) {
		this.picturepath = picturepath;
	}
	public String getEml_file() {
		return eml_file;
	}
	public void setEml_file(String eml_file) {
		this.eml_file = eml_file;
	}
	public String getIsDuoTitle() {
		return isDuoTitle;
	}
	public void setIsDuoTitle(String isDuoTitle) {
		this.isDuoTitle = isDuoTitle;
	}
	public String getMutiTitle() {
		return mutiTitle;
	}
	public void setMutiTitle(String mutiTitle) {
		this.mutiTitle = mutiTitle;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getSend_name() {
		return send_name;
	}
	public void setSend_name(String send_name) {
		this.send_name = send_name;
	}
	public String getSend_email() {
		return send_email;
	}
	public void setSend_email(String send_email) {
		this.send_email = send_email;
	}
	public String getReceive_email() {
		return receive_email;
	}
	public void setReceive_email(String receive_email) {
		this.receive_email = receive_email;
	}
	public int getToes() {
		return toes;
	}
	public void setToes(int toes) {
		this.toes = toes;
	}
	public String getEmailMark() {
		return emailMark;
	}
	public void setEmailMark(String emailMark) {
		this.emailMark = emailMark;
	}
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
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getSendNumber() {
		return sendNumber;
	}
	public void setSendNumber(int sendNumber) {
		this.sendNumber = sendNumber;
	}
	public String getStype() {
		return stype;
	}
	public void setStype(String stype) {
		this.stype = stype;
	}
	public String getSendDate() {
		return sendDate;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public String getBack() {
		return back;
	}
	public void setBack(String back) {
		this.back = back;
	}
	public String getLinkAddr() {
		return linkAddr;
	}
	public void setLinkAddr(String linkAddr) {
		this.linkAddr = linkAddr;
	}
	public String getLinkNote() {
		return linkNote;
	}
	public void setLinkNote(String linkNote) {
		this.linkNote = linkNote;
	}
	public String getEnableSingle() {
		return enableSingle;
	}
	public void setEnableSingle(String enableSingle) {
		this.enableSingle = enableSingle;
	}
	public int getReadTotalNum() {
		return readTotalNum;
	}
	public void setReadTotalNum(int readTotalNum) {
		this.readTotalNum = readTotalNum;
	}
	 
	
	
}
