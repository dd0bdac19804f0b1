/*
 * Receives WeChat SDK callbacks for this app: onCreate passes the launching intent to the WeChat
 * API, which calls back onResp on this object. An authorization response's code is stored in the
 * shared user info and handed to the open payment-binding screen, then the activity closes.
 */
package com.belretra.dede.wxapi;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.belretra.dede.Constants;
import com.belretra.dede.activity.gentleman.BindPaymentActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
	private static String TAG = "WXEntryActivity";

	public static BaseResp mResp = null;
	public static boolean hasNewAuth = false;

	private IWXAPI api;
	private TextView mTvCode;
	private IWXAPI msgApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// Dispatches the intent to onReq or onResp here, so api must be created first.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

		Log.i(TAG, "onReq<------------------------------");
	}

	@Override
	public void onResp(BaseResp resp) {

		/**
		 * 获取微信返回给第三方的code
		 */
		if (BindPaymentActivity.bindPaymentActivity != null && resp instanceof SendAuth.Resp) {
			String code = ((SendAuth.Resp) resp).code;
			Constants.userInfo.setWxcode(code);
			BindPaymentActivity.bindPaymentActivity.setwxcode();

		}

		// Runs for every response, including non-authorization ones or when no binding screen is
		// open, so this activity never stays on screen.
		this.finish();

	}

}
