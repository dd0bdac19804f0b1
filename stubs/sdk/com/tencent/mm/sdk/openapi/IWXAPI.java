// Stand-in for the old WeChat SDK's IWXAPI (sign-in and billing stand-in). WeChat counts as
// installed. A sign-in request comes back at once, as WeChat would answer it: the app's
// <package>.wxapi.WXEntryActivity is started with extras that handleIntent turns into a
// SendAuth.Resp with a code. A pay request comes back unpaid (PayResp, errCode -2) to
// <package>.wxapi.WXPayEntryActivity, if the app declares one; else nothing comes back.
// The last request sent stays in IWXAPI.last.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class IWXAPI {
	private static final String EXTRA_CODE = "wxstub.code", EXTRA_PAY = "wxstub.pay";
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
		boolean pay = req instanceof PayReq;
		Intent intent = new Intent().setClassName(context,
				context.getPackageName() + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		if (pay) {
			intent.putExtra(EXTRA_PAY, true);
		} else {
			intent.putExtra(EXTRA_CODE, "wx" + UUID.randomUUID().toString().replace("-", ""));
		}
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		BaseResp resp;
		if (intent.hasExtra(EXTRA_CODE)) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(EXTRA_CODE);
			resp = auth;
		} else if (intent.hasExtra(EXTRA_PAY)) {
			resp = new PayResp();
			resp.errCode = -2;
		} else {
			return false;
		}
		handler.onResp(resp);
		return true;
	}
}
