/*
 * Stores one size figure with its date: an int id, an int contextsize that starts at 0, and the
 * date as text.
 */
package com.obrira.entity;

/**
 * 邮件大小1.ID 2 各用户平均邮件大小 3.时间
 */

public class mailSize {
	private int id;
	private int contextsize;
	private String contextdate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getContextsize() {
		return contextsize;
	}

	public void setContextsize(int contextsize) {
		this.contextsize = contextsize;
	}

	public String getContextdate() {
		return contextdate;
	}

	public void setContextdate(String contextdate) {
		this.contextdate = contextdate;
	}

}
