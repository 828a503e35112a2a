/*
 * Mutable bean with an int id, the userRondom, address, tuidingdate and reason strings, and an int
 * isdel, each exposed through a plain getter and setter.
 */
package com.obrira.entity;

public class singTuiDing {

	private int id;
	private String userRondom;
	private String address;
	private String tuidingdate;
	private String reason;
	/**
	 * isdel is an int with no allowed values defined here, and it reads as 0 until setIsdel is
	 * called.
	 */
	private int isdel;
	public int getIsdel() {
		return isdel;
	}
	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserRondom() {
		return userRondom;
	}
	public void setUserRondom(String userRondom) {
		this.userRondom = userRondom;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTuidingdate() {
		return tuidingdate;
	}
	public void setTuidingdate(String tuidingdate) {
		this.tuidingdate = tuidingdate;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	
}
