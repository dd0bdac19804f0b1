package com.belretra.dede;

import com.belretra.dede.model.UserInfo;

/**
 * 全局常量与当前登录用户
 */
public class Constants {
	/** 当前登录用户, 登录后由 LoginManager 赋值 */
	public static UserInfo userInfo = new UserInfo();

	/** 服务器地址: 系统属性 dede.server, 缺省为 http://203.0.113.10 */
	public static String getServer() {
		return System.getProperty("dede.server", "http://203.0.113.10");
	}
}
