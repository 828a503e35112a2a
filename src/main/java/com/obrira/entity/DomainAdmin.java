/*
 * Account bean for a domain administrator: identity and contact strings, sender and reply
 * addresses, settings kept as strings, and a set of int flags and counters. LoginAction looks it
 * up by userName and password in one HQL query, then copies userName and romdom into the HTTP
 * session and into a new loginInfo row; the other fields are only stored and returned by this
 * class.
 */
package com.obrira.entity;

public class DomainAdmin {
	private int id;
	private String userName;
	private String name;
	private String comPany;
	/**
	 * Compared by plain equality in LoginAction's query, so the stored value must be in the same
	 * form as the submitted one.
	 */
	private String password;
	private String tel;
	private String phone;
	private String email;
	private String froms;
	private String reply;
	private String addrset;
	private String area;
	private String trade;
	private String mailType;
	/**
	 * Copied at login to the session key userRomdom and to loginInfo.romdom; email_master carries
	 * a field with the same name.
	 */
	private String romdom;
	private String espeed;
	private String regisIP;
	private String webAREA;
	private String activecoid;
	/**
	 * isaddrclearset and addrclearset are strings, unlike the int fields that follow.
	 */
	private String isaddrclearset;
	private String addrclearset;
	/**
	 * The int fields from here on default to 0 on a new object and have no range checks in this
	 * class; any meaning of their values lies in the code that reads them.
	 */
	private int isRepeatSend;
	private int sendBigNum;
	private int isactive;
	private int feifaCi;
	private int iscontext;
	private int iscontextdate;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getComPany() {
		return comPany;
	}
	public void setComPany(String comPany) {
		this.comPany = comPany;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFroms() {
		return froms;
	}
	public void setFroms(String froms) {
		this.froms = froms;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public String getAddrset() {
		return addrset;
	}
	public void setAddrset(String addrset) {
		this.addrset = addrset;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getTrade() {
		return trade;
	}
	public void setTrade(String trade) {
		this.trade = trade;
	}
	public String getMailType() {
		return mailType;
	}
	public void setMailType(String mailType) {
		this.mailType = mailType;
	}
	public String getRomdom() {
		return romdom;
	}
	public void setRomdom(String romdom) {
		this.romdom = romdom;
	}
	public String getEspeed() {
		return espeed;
	}
	public void setEspeed(String espeed) {
		this.espeed = espeed;
	}
	public String getRegisIP() {
		return regisIP;
	}
	public void setRegisIP(String regisIP) {
		this.regisIP = regisIP;
	}
	public String getWebAREA() {
		return webAREA;
	}
	public void setWebAREA(String webAREA) {
		this.webAREA = webAREA;
	}
	public String getActivecoid() {
		return activecoid;
	}
	public void setActivecoid(String activecoid) {
		this.activecoid = activecoid;
	}
	public String getIsaddrclearset() {
		return isaddrclearset;
	}
	public void setIsaddrclearset(String isaddrclearset) {
		this.isaddrclearset = isaddrclearset;
	}
	public String getAddrclearset() {
		return addrclearset;
	}
	public void setAddrclearset(String addrclearset) {
		this.addrclearset = addrclearset;
	}
	public int getIsRepeatSend() {
		return isRepeatSend;
	}
	public void setIsRepeatSend(int isRepeatSend) {
		this.isRepeatSend = isRepeatSend;
	}
	public int getSendBigNum() {
		return sendBigNum;
	}
	public void setSendBigNum(int sendBigNum) {
		this.sendBigNum = sendBigNum;
	}
	public int getIsactive() {
		return isactive;
	}
	public void setIsactive(int isactive) {
		this.isactive = isactive;
	}
	public int getFeifaCi() {
		return feifaCi;
	}
	public void setFeifaCi(int feifaCi) {
		this.feifaCi = feifaCi;
	}
	public int getIscontext() {
		return iscontext;
	}
	public void setIscontext(int iscontext) {
		this.iscontext = iscontext;
	}
	public int getIscontextdate() {
		return iscontextdate;
	}
	public void setIscontextdate(int iscontextdate) {
		this.iscontextdate = iscontextdate;
	}
}
