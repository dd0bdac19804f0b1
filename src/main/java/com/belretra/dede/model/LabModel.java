/*
 * One selectable tag: pkid and name come from the data, plus a check boolean that is false until
 * set.
 */
package com.belretra.dede.model;

/**
 * 标签/爱好
 */
public class LabModel {
	private boolean check;
	private String name;
	private String pkid;

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
}
