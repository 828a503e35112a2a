/*
 * Login record that LoginAction fills with the user name, the romdom value, the client IP from
 * getRemoteAddr and logintive set to "0"; LoginAction does not set id.
 */
package com.obrira.entity;

public class loginInfo {
	private int id;
	private String userName;
	private String romdom;
	private String loginIP;
	private String logintive;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getRomdom() {
		return romdom;
	}
	public void setRomdom(String romdom) {
		this.romdom = romdom;
	}
	public String getLoginIP() {
		return loginIP;
	}
	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}
	public String getLogintive() {
		return logintive;
	}
	public void setLogintive(String logintive) {
		this.logintive = logintive;
	}
}
