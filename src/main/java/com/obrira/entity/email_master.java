/*
 * Queue header for one bulk send. SendMail copies most fields into a Mail row and, for a send,
 * saves this object before its email_detail rows so that they can point back to it through
 * id_master. sendEmail later reads the sender, reply addresses, subject, HTML body, picture list
 * and attachment folder to build one message per recipient.
 */
package com.obrira.entity;

public class email_master {
	/**
	 * Read by SendMail right after session.save to fill email_detail.id_master and Mail.toes, so
	 * it must already be assigned when the save returns.
	 */
	private int id_master;
	private String userName;
	/**
	 * enrol_time is copied into Mail.sendDate by SendMail.
	 */
	private String enrol_time;
	/**
	 * user_email and user_name become the From address and its UTF-8 personal name in
	 * sendEmail.buildMessage.
	 */
	private String user_email;
	private String user_name;
	/**
	 * receive_email is parsed by InternetAddress.parse as the Reply-To list, so it may hold
	 * several comma-separated addresses; null leaves the header out.
	 */
	private String receive_email;
	/**
	 * When isDuoTitle is "on", the subject is split on ### and recipients get the parts in turn,
	 * e.g. "A###B" gives A, B, A, B.
	 */
	private String subject;
	private String emailMark;
	/**
	 * SendMail overwrites remark with emailMark before queueing.
	 */
	private String remark;
	private String romdom;
	private String propath;
	private String proName;
	private String linkAddr;
	private String enableLinkAddr;
	/**
	 * context is the HTML body; sendEmail replaces every %ReceiverName% with the recipient name
	 * and each rerongXXX marker with an inline image, and a null value makes that step throw.
	 */
	private String context;
	private String enableBack;
	private String back;
	/**
	 * picturepath is a comma-separated list of image file paths; blank entries are skipped and the
	 * rest match the rerongXXX markers in order.
	 */
	private String picturepath;
	/**
	 * eml_file is used as a folder path: each regular file directly inside it is attached, and a
	 * missing folder means no attachments.
	 */
	private String eml_file;
	private String isDuoTitle;
	/**
	 * SendMail sets status to 0 and sending to an empty string when it queues the master.
	 */
	private int status;
	private String sending;
	public int getId_master() {
		return id_master;
	}
	public void setId_master(int id_master) {
		this.id_master = id_master;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getEnrol_time() {
		return enrol_time;
	}
	public void setEnrol_time(String enrol_time) {
		this.enrol_time = enrol_time;
	}
	public String getUser_email() {
		return user_email;
	}
	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getReceive_email() {
		return receive_email;
	}
	public void setReceive_email(String receive_email) {
		this.receive_email = receive_email;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getEmailMark() {
		return emailMark;
	}
	public void setEmailMark(String emailMark) {
		this.emailMark = emailMark;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRomdom() {
		return romdom;
	}
	public void setRomdom(String romdom) {
		this.romdom = romdom;
	}
	public String getPropath() {
		return propath;
	}
	public void setPropath(String propath) {
		this.propath = propath;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	public String getLinkAddr() {
		return linkAddr;
	}
	public void setLinkAddr(String linkAddr) {
		this.linkAddr = linkAddr;
	}
	public String getEnableLinkAddr() {
		return enableLinkAddr;
	}
	public void setEnableLinkAddr(String enableLinkAddr) {
		this.enableLinkAddr = enableLinkAddr;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getEnableBack() {
		return enableBack;
	}
	public void setEnableBack(String enableBack) {
		this.enableBack = enableBack;
	}
	public String getBack() {
		return back;
	}
	public void setBack(String back) {
		this.back = back;
	}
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
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getSending() {
		return sending;
	}
	public void setSending(String sending) {
		this.sending = sending;
	}
}
