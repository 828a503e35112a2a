package com.obrira.entity;

/**
 * Per-service sending limits, holding paired counts and times for two windows plus a daily count.
 */
public class smtpServiceSet {
	private int id;
	private String smtpService;// smtp-service
	private int smtpTenMinute1Num;// smtp一封封分钟 发送数量
	private int smtpTenMinute1Time;// smtp一封封分钟 时间
	private int smtpOneHourNum;// smtp秒分钟 一次性 发送量
	private int smtpOneHourTime;// smtp秒分钟 一次性 时间
	private int smtpOneDayNum;// smtp发送一天的频率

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

	/**
	 * Stores the count only; which time unit pairs with it is fixed by the code that reads it.
	 */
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

	/**
	 * Stored as given, with no range check, so zero or negative values pass through unchanged.
	 */
	public void setSmtpOneHourTime(int smtpOneHourTime) {
		this.smtpOneHourTime = smtpOneHourTime;
	}

	public int getSmtpOneDayNum() {
		return smtpOneDayNum;
	}

	/**
	 * Plain int with no upper bound enforced here.
	 */
	public void setSmtpOneDayNum(int smtpOneDayNum) {
		this.smtpOneDayNum = smtpOneDayNum;
	}
}
