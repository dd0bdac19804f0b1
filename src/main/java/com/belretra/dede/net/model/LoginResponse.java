/*
 * Adds a UserInfo slot to the base success, error and message fields; the slot stays null until
 * set.
 */
package com.belretra.dede.net.model;

import com.belretra.dede.model.UserInfo;

/**
 * 登录/验证码应答
 */
public class LoginResponse extends BaseNetResponse {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
