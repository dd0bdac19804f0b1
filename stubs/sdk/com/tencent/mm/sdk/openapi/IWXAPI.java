// Stand-in for the old WeChat SDK's IWXAPI (sign-in and billing stand-in). WeChat counts as
// installed. A sign-in request comes back at once, as WeChat would answer it: the app's
// <package>.wxapi.WXEntryActivity is started with an extra that handleIntent turns into a
// SendAuth.Resp with a code. A pay request gets no answer (the app has no WXPayEntryActivity to
// take one), so it stays unpaid. The last request sent stays in IWXAPI.last.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

public class IWXAPI {
	private static final String EXTRA_CODE = "wxstub.code";
	public static BaseReq last;
	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public boolean isWXAppInstalled() {
		return true;
	}

	public boolean isWXAppSupportAPI() {
		return true;
	}

	public boolean sendReq(BaseReq req) {
		last = req;
		if (req instanceof PayReq) {
			return false;
		}
		context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
				.putExtra(EXTRA_CODE, "wx" + UUID.randomUUID().toString().replace("-", ""))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (!intent.hasExtra(EXTRA_CODE)) {
			return false;
		}
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = intent.getStringExtra(EXTRA_CODE);
		handler.onResp(resp);
		return true;
	}
}
