/*
 * Two Android helpers: one converts density-independent pixels to pixels, and the other hands an
 * APK file to the system installer.
 */
package com.belretra.dede.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 应用工具
 */
public class AppUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive results to the nearest integer: 10 dp at
		// density 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 调用系统安装程序安装 apk
	 */
	public static void installApp(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed when the context is not an Activity, because starting an activity from such a
		// context without a new task throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
