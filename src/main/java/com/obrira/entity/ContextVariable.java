/*
 * Name and value pair keyed by the integer varid; the value is kept as a raw string, so any number
 * or date stored in it must be parsed by its reader.
 */
package com.obrira.entity;

public class ContextVariable {
	private int varid;
	private String varname;
	private String varvalue;
	public int getVarid() {
		return varid;
	}
	public void setVarid(int varid) {
		this.varid = varid;
	}
	public String getVarname() {
		return varname;
	}
	public void setVarname(String varname) {
		this.varname = varname;
	}
	public String getVarvalue() {
		return varvalue;
	}
	public void setVarvalue(String varvalue) {
		this.varvalue = varvalue;
	}
}
