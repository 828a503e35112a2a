/*
 * Bean that holds only an integer id, defaulting to 0.
 */
package com.obrira.entity;

public class AddressType {
	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
