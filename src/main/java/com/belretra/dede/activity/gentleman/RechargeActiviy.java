/*
 * Recharge screen: the amount typed into rechargeNo is sent by BuildPayOrderTask to
 * PayManager.BuildPayOrder with a fixed second argument "1". On success the returned PayModel is
 * handed, serialized, to BindAccountActivity, and on failure a toast is shown. A WeChat API handle
 * is created and registered when the views are set up.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.model.PayModel;
import com.belretra.dede.net.manager.PayManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class RechargeActiviy extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	
	private ImageButton back;
	private TextView title;
	private Button sure;
	private EditText rechargeNo;
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechargeactivity);
		mContext = this;
		initView();
		initData();
	}
	
	private void initView(){
		// Creates the WeChat API handle and registers the app id with it before any views are
		// bound.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		title = (TextView) findViewById(R.id.title);
		back = (ImageButton) findViewById(R.id.back_btn);
		sure = (Button) findViewById(R.id.sure);
		rechargeNo = (EditText) findViewById(R.id.rechargeNo);
	}
	
    private void initData(){
    	title.setText("充值");
    	back.setOnClickListener(this);
    	sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// Each tap starts a new task, which reads the entered text when it runs.
			new BuildPayOrderTask().execute();
			break;
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}
	/**
	 * Holds the pay order from the last successful reply, and is filled by the cast in
	 * onPostExecute.
	 */
	private PayModel payModel = new PayModel();
	class BuildPayOrderTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				PayManager payManager = new PayManager();
				// The text is sent exactly as typed, with "1" as the fixed second argument.
				response = payManager.BuildPayOrder(rechargeNo.getText().toString(),"1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// The cast assumes the reply's commobj is a PayModel; another type would throw
					// ClassCastException here.
					payModel = (PayModel) result.getCommobj();
					Intent intent =new Intent(mContext,BindAccountActivity.class);
					Bundle bundle = new Bundle();
					// putSerializable requires PayModel to be Serializable; the next screen reads
					// it back under the key "payModel".
					bundle.putSerializable("payModel", payModel);
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					ToastUtils.show(mContext, "支付订单生成失败");		
				}	
			}
			super.onPostExecute(result);
		}
		
	}
	
	
}
