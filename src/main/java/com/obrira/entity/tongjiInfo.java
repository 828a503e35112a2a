/*
 * Mutable bean of per-user counters keyed by uid, in two groups: monthly figures under the mon
 * prefix and running figures for the read and unread totals. Every field is an int that reads as 0
 * until its setter runs, and the accessors store values without range or consistency checks.
 */
package com.obrira.entity;

public class tongjiInfo {

	private int id;
	private int uid; // 用户ID
	private int monSendTol; // 月发送总数
	private int monSendCi; // 月发送批次
	private int monSendSuccess; // 预计成功数
	private int monAddressTol; // 塞入地址数
	private int monClickPerson; // 点击人数
	private int monClickTol; // 点击总数

	/**
	 * These running totals are separate fields from the monthly ones above, so updating one group
	 * leaves the other unchanged.
	 */
	private int sendTol; // 读未读总数
	private int sendSuccessTol; // 真正发送成功的数目
	private int sendCi; // 读未读，发送批次
	private int sendAddress; // 读未读，塞入地址数
	private int clickTol; // 点击总数
	private int clickPerson; // 点击人数
	
	/**
	 * isClear is an int whose meaning and allowed values are not defined in this class, and it
	 * defaults to 0.
	 */
	private int isClear;
	
	public int getIsClear() {
		return isClear;
	}

	public void setIsClear(int isClear) {
		this.isClear = isClear;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getMonSendTol() {
		return monSendTol;
	}

	public void setMonSendTol(int monSendTol) {
		this.monSendTol = monSendTol;
	}

	public int getMonSendCi() {
		return monSendCi;
	}

	public void setMonSendCi(int monSendCi) {
		this.monSendCi = monSendCi;
	}

	public int getMonSendSuccess() {
		return monSendSuccess;
	}

	public void setMonSendSuccess(int monSendSuccess) {
		this.monSendSuccess = monSendSuccess;
	}

	public int getMonAddressTol() {
		return monAddressTol;
	}

	public int getSendAddress() {
		return sendAddress;
	}

	public void setSendAddress(int sendAddress) {
		this.sendAddress = sendAddress;
	}

	/**
	 * setMonAddressTol is placed below the sendAddress accessors but writes only monAddressTol.
	 */
	public void setMonAddressTol(int monAddressTol) {
		this.monAddressTol = monAddressTol;
	}

	public int getMonClickPerson() {
		return monClickPerson;
	}

	public void setMonClickPerson(int monClickPerson) {
		this.monClickPerson = monClickPerson;
	}

	public int getMonClickTol() {
		return monClickTol;
	}

	public void setMonClickTol(int monClickTol) {
		this.monClickTol = monClickTol;
	}

	public int getSendTol() {
		return sendTol;
	}

	public void setSendTol(int sendTol) {
		this.sendTol = sendTol;
	}

	public int getSendSuccessTol() {
		return sendSuccessTol;
	}

	public void setSendSuccessTol(int sendSuccessTol) {
		this.sendSuccessTol = sendSuccessTol;
	}

	public int getSendCi() {
		return sendCi;
	}

	public void setSendCi(int sendCi) {
		this.sendCi = sendCi;
	}

	public int getClickTol() {
		return clickTol;
	}

	public void setClickTol(int clickTol) {
		this.clickTol = clickTol;
	}

	public int getClickPerson() {
		return clickPerson;
	}

	public void setClickPerson(int clickPerson) {
		this.clickPerson = clickPerson;
	}

}
