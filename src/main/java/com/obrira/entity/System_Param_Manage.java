/*
 * Holds one set of system sending parameters: a polling switch and count, a backup switch and day
 * count, and two limit values, each with a day count. It can be built empty and filled through
 * setters, or built in one step through the nine-argument constructor, which copies each argument
 * into the field of the same name. Every value except the id is a String, so switches and numbers
 * are stored as text.
 */
package com.obrira.entity;

public class System_Param_Manage {
	/**
	 * int id, which is 0 after the no-argument constructor.
	 */
	private int system_param_id;//参数索引id；
	private String system_param_islunxun;// 1 开启轮询 0 关闭轮询
	/**
	 * The polling count is text, so a value such as "3" must be parsed before it is used as a
	 * number.
	 */
	private String system_param_lunxunNumber; //轮询次数 
	private String system_param_isBackups; //1 开启备用服务地址 0 关闭备用服务
	private String system_param_isBackupsDay;//备用服务天数
	private String system_param_isSendContextSet;//  发送量设置值
	private String system_param_isSendContextSetDay;//发送量设置天数
	private String system_param_isSendAddressSet;//  发件量设置值
	private String system_param_isSendAddressSetDay;//  发件量设置天数
	public int getSystem_param_id() {
		return system_param_id;
	}
	public void setSystem_param_id(int system_param_id) {
		this.system_param_id = system_param_id;
	}
	public String getSystem_param_islunxun() {
		return system_param_islunxun;
	}
	public void setSystem_param_islunxun(String system_param_islunxun) {
		this.system_param_islunxun = system_param_islunxun;
	}
	public String getSystem_param_lunxunNumber() {
		return system_param_lunxunNumber;
	}
	public void setSystem_param_lunxunNumber(String system_param_lunxunNumber) {
		this.system_param_lunxunNumber = system_param_lunxunNumber;
	}
	public String getSystem_param_isBackups() {
		return system_param_isBackups;
	}
	public void setSystem_param_isBackups(String system_param_isBackups) {
		this.system_param_isBackups = system_param_isBackups;
	}
	public String getSystem_param_isBackupsDay() {
		return system_param_isBackupsDay;
	}
	public void setSystem_param_isBackupsDay(String system_param_isBackupsDay) {
		this.system_param_isBackupsDay = system_param_isBackupsDay;
	}
	public String getSystem_param_isSendContextSet() {
		return system_param_isSendContextSet;
	}
	public void setSystem_param_isSendContextSet(String system_param_isSendContextSet) {
		this.system_param_isSendContextSet = system_param_isSendContextSet;
	}
	public String getSystem_param_isSendContextSetDay() {
		return system_param_isSendContextSetDay;
	}
	public void setSystem_param_isSendContextSetDay(
			String system_param_isSendContextSetDay) {
		this.system_param_isSendContextSetDay = system_param_isSendContextSetDay;
	}
	public String getSystem_param_isSendAddressSet() {
		return system_param_isSendAddressSet;
	}
	public void setSystem_param_isSendAddressSet(
			String system_param_isSendAddressSet) {
		this.system_param_isSendAddressSet = system_param_isSendAddressSet;
	}
	public String getSystem_param_isSendAddressSetDay() {
		return system_param_isSendAddressSetDay;
	}
	public void setSystem_param_isSendAddressSetDay(
			String system_param_isSendAddressSetDay) {
		this.system_param_isSendAddressSetDay = system_param_isSendAddressSetDay;
	}
	/**
	 * Leaves the id at 0 and every String field null; tools that create beans by reflection need
	 * this constructor, because the other one takes arguments.
	 */
	public System_Param_Manage() {
		 
	}
	 
	/**
	 * The arguments follow field declaration order. Since the last eight are all Strings, swapping
	 * two of them still compiles and silently stores the values in the wrong fields.
	 */
	public System_Param_Manage(int system_param_id,
			String system_param_islunxun, String system_param_lunxunNumber,
			String system_param_isBackups, String system_param_isBackupsDay,
			String system_param_isSendContextSet,
			String system_param_isSendContextSetDay,
			String system_param_isSendAddressSet,
			String system_param_isSendAddressSetDay) {
		super();
		this.system_param_id = system_param_id;
		this.system_param_islunxun = system_param_islunxun;
		this.system_param_lunxunNumber = system_param_lunxunNumber;
		this.system_param_isBackups = system_param_isBackups;
		this.system_param_isBackupsDay = system_param_isBackupsDay;
		this.system_param_isSendContextSet = system_param_isSendContextSet;
		this.system_param_isSendContextSetDay = system_param_isSendContextSetDay;
		this.system_param_isSendAddressSet = system_param_isSendAddressSet;
		this.system_param_isSendAddressSetDay = system_param_isSendAddressSetDay;
	}
	 
	
}
