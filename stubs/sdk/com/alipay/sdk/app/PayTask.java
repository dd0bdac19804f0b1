// Stand-in for the Alipay SDK's PayTask (billing stand-in): every payment comes back unpaid, as
// from a user who cancelled. The last order text it was given stays in PayTask.last.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static String last;

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		last = payInfo;
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
