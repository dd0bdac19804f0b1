package com.belretra.dede.utils;

import com.belretra.dede.Constants;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isEmptyAfterTrim(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 服务器相对路径 → 完整地址 */
	public static String getFullUrl(String path) {
		// A null path gives the bare server address.
		return Constants.getServer() + (path == null ? "" : path);
	}

	/** 日志用: 非 ASCII 字符写成 \\uXXXX */
	public static String str2Unicode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			if (c < 128) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/** 日志用: \\uXXXX 写回字符 */
	public static String unicode2Str(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					// This skips the 'u' and the four hex digits; the loop's own i++ then moves
					// past the last one.
					i += 5;
					continue;
				} catch (NumberFormatException e) {
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
