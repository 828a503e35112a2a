/*
 * Mutable bean holding send limits for one smtpService value: a count and a duration for a
 * ten-minute window, a count and a duration for a one-hour window, and a daily count. The class
 * only stores these values, so nothing here checks that the limits agree with each other or
 * applies them.
 */
package com.obrira.entity;

public class smtpServiceSet {
	private int id;
	private String smtpService;// smtp-service
	private int smtpTenMinute1Num;// 10分钟内的发送上限
	private int smtpTenMinute1Time;// 10分钟时段的时长
	private int smtpOneHourNum;// 1小时内的发送上限
	private int smtpOneHourTime;// 1小时时段的时长
	/**
	 * smtpOneDayNum is the only limit without a paired duration field, and like every int field
	 * here it is 0 until set.
	 */
	private int smtpOneDayNum;// 每天的发送上限

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSmtpService() {
		return smtpService;
	}

	public void setSmtpService(String smtpService) {
		this.smtpService = smtpService;
	}

	public int getSmtpTenMinute1Num() {
		return smtpTenMinute1Num;
	}

	public void setSmtpTenMinute1Num(int smtpTenMinute1Num) {
		this.smtpTenMinute1Num = smtpTenMinute1Num;
	}

	public int getSmtpTenMinute1Time() {
		return smtpTenMinute1Time;
	}

	public void setSmtpTenMinute1Time(int smtpTenMinute1Time) {
		this.smtpTenMinute1Time = smtpTenMinute1Time;
	}

	public int getSmtpOneHourNum() {
		return smtpOneHourNum;
	}

	public void setSmtpOneHourNum(int smtpOneHourNum) {
		this.smtpOneHourNum = smtpOneHourNum;
	}

	public int getSmtpOneHourTime() {
		return smtpOneHourTime;
	}

	public void setSmtpOneHourTime(int smtpOneHourTime) {
		this.smtpOneHourTime = smtpOneHourTime;
	}

	public int getSmtpOneDayNum() {
		return smtpOneDayNum;
	}

	public void setSmtpOneDayNum(int smtpOneDayNum) {
		this.smtpOneDayNum = smtpOneDayNum;
	}
}
