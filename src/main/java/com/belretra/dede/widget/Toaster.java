/*
 * Shows a long or short toast for the given text and does nothing when the text is null.
 */
package com.belretra.dede.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示文字, 文字为 null 时不显示
 */
public class Toaster {

	public static void showLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showShort(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	private static void show(Context context, String text, int duration) {
		// An empty string still shows a blank toast; only null is skipped.
		if (text != null) {
			Toast.makeText(context, text, duration).show();
		}
	}
}
