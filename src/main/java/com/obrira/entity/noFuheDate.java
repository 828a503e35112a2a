/*
 * Pairs an int id with one name string, exposed through plain getters and setters.
 */
package com.obrira.entity;

/**
 * 非法邮箱后缀表
 */

public class noFuheDate {
	private int id;
	private String nofuheName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNofuheName() {
		return nofuheName;
	}

	public void setNofuheName(String nofuheName) {
		this.nofuheName = nofuheName;
	}

}
