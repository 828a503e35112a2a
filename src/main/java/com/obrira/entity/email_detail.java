/*
 * Holds one recipient row of a send: the recipient's name and address, the address suffix, a
 * status flag and the id of the master record it belongs to.
 */
package com.obrira.entity;

/**
 * 状态表
 */

public class email_detail {
	private int id;
	private int id_master;// 多主题：邮件列表表里面邮件标题id：单主题：邮件标题里面的邮件id
	private String rec_name;
	/**
	 * Because status is an int, a new object starts at 0, the waiting state.
	 */
	private int status;// 0等待发送1已经发送
	private String rec_email;// 接收邮箱
	private String suffix;// 后缀

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getRec_email() {
		return rec_email;
	}

	public void setRec_email(String rec_email) {
		this.rec_email = rec_email;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId_master() {
		return id_master;
	}

	public void setId_master(int id_master) {
		this.id_master = id_master;
	}

	public String getRec_name() {
		return rec_name;
	}

	public void setRec_name(String rec_name) {
		this.rec_name = rec_name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
