/*
 * Returns the current local time as text in yyyy-MM-dd HH:mm:ss form.
 */
package com.belretra.dede.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getDate() {
		// A new formatter is made on each call, since sharing one SimpleDateFormat across threads
		// is not safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
