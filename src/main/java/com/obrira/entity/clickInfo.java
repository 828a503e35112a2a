/*
 * Stores one read or click record: a name, the mark tied to a sent mail, the reader's IP and date,
 * a total count and two more text fields, all behind plain getters and setters.
 */
package com.obrira.entity;

public class clickInfo {

	private int id;
	private String singName;// 第一个统内容名称
	private String singReadMailMark;// 群发或者一键群发给接收邮箱里头的标记
	private String singReadIP;
	/**
	 * The read date is text with no enforced format.
	 */
	private String singReadDate;
	/**
	 * int total that starts at 0; the class never increments it, so callers must set the updated
	 * count.
	 */
	private int singClickTol;// 定义第一个统计内容总阅读次数
	private String singFrom;
	private String singUserRom;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSingName() {
		return singName;
	}

	public void setSingName(String singName) {
		this.singName = singName;
	}

	public String getSingReadMailMark() {
		return singReadMailMark;
	}

	public void setSingReadMailMark(String singReadMailMark) {
		this.singReadMailMark = singReadMailMark;
	}

	public String getSingReadIP() {
		return singReadIP;
	}

	public void setSingReadIP(String singReadIP) {
		this.singReadIP = singReadIP;
	}

	public String getSingReadDate() {
		return singReadDate;
	}

	public void setSingReadDate(String singReadDate) {
		this.singReadDate = singReadDate;
	}

	public int getSingClickTol() {
		return singClickTol;
	}

	public void setSingClickTol(int singClickTol) {
		this.singClickTol = singClickTol;
	}

	public String getSingFrom() {
		return singFrom;
	}

	public void setSingFrom(String singFrom) {
		this.singFrom = singFrom;
	}

	public String getSingUserRom() {
		return singUserRom;
	}

	public void setSingUserRom(String singUserRom) {
		this.singUserRom = singUserRom;
	}
}
