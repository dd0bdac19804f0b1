package com.belretra.dede.utils;

import org.json.JSONObject;

public class JSONUtil {
	/**
	 * 取 key 下的值的文本(数组为其 JSON 文本, 数字为其数字), 没有或为 null 时返回 def
	 */
	public static String getValue(JSONObject js, String key, String def) {
		if (js == null || js.isNull(key)) {
			return def;
		}
		return js.opt(key).toString();
	}
}
