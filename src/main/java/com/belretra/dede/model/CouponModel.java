/*
 * Data holder for one coupon: code, flag, money amount, name, pkid and validity. Each field is a
 * plain string stored as set, with no checks or conversion.
 */
package com.belretra.dede.model;

/**
 * 代金券
 */
public class CouponModel {
	private String code;
	private String flag;
	private String money;
	private String name;
	private String pkid;
	private String valid;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}
}
