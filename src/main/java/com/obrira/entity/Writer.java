/*
 * Holds the header and body values of a message. ParseEml.readWriter fills only subject, from,
 * name, reply and htmlbody from an .eml file; fujian, proName, linkAddr, enableLinkAddr,
 * enableBack and back stay null unless set through their setters.
 */
package com.obrira.entity;

public class Writer {
	private String subject;
	/**
	 * from holds only the bare address; the display name goes into name.
	 */
	private String from;
	private String name;
	private String reply;
	/**
	 * htmlbody is null when the parsed message has no text/html part.
	 */
	private String htmlbody;
	private String fujian;
	private String proName;
	private String linkAddr;
	private String enableLinkAddr;
	private String enableBack;
	private String back;
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public String getHtmlbody() {
		return htmlbody;
	}
	public void setHtmlbody(String htmlbody) {
		this.htmlbody = htmlbody;
	}
	public String getFujian() {
		return fujian;
	}
	public void setFujian(String fujian) {
		this.fujian = fujian;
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
}
