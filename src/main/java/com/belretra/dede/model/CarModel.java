/*
 * Holds one dictionary entry as a pair of strings: its pkid id and its display content.
 */
package com.belretra.dede.model;

/**
 * 字典项(品牌/车型/颜色/职业/星座)
 */
public class CarModel {
	private String content;
	private String pkid;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
}
