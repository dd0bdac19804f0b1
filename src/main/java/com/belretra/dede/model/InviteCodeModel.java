/*
 * Holds one invite code and its status, both strings that are set and read back unchanged.
 */
package com.belretra.dede.model;

/**
 * 邀请码
 */
public class InviteCodeModel {
	private String code;
	private String status;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
