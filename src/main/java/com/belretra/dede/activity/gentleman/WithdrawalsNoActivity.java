/*
 * Runs a withdrawal screen: it fetches the balance and the bound payout account in the background,
 * shows them, and lets the user send a withdrawal amount. MyAccountTask fills balanceNo and the
 * bind field. onClick reads both of these to choose between sending CallBackTask, opening
 * BindPaymentActivity or showing a toast. The fetch starts in initData and again in every
 * onResume, so coming back from the binding screen refreshes the shown account.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;

/**
 * 提现
 * 
 * 
 */
public class WithdrawalsNoActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ImageButton back;
	private TextView title;
	private TextView preservation;
	private TextView balanceNo;
	private TextView bindtype;
	private Button sure;
	private EditText getNo;
	private String type;
	/**
	 * Bound account text from the last successful fetch; it stays null until a fetch returns a
	 * non-empty one, and while it is empty the confirm button opens the binding screen instead of
	 * withdrawing.
	 */
	private String bind;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawalsnoactivity);
		mContext = this;
		
		initView();
		initData();
	}

	
	private void initView() {
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		preservation = (TextView) findViewById(R.id.detils);
		balanceNo = (TextView) findViewById(R.id.balanceNo);
		bindtype = (TextView) findViewById(R.id.bindtype);
		sure = (Button) findViewById(R.id.sure);
		getNo = (EditText) findViewById(R.id.getNo);
	}

	private void initData() {
		// The header's right-hand text works as the bind button; its label changes to modify once
		// a bound account is loaded.
		preservation.setText("绑定");
		preservation.setTextColor(Color.parseColor("#525252"));
		title.setText("提现");
		preservation.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		preservation.setOnClickListener(this);
		// On first launch onCreate and then onResume both run, so two fetches start and whichever
		// finishes last sets the shown values.
		MyAccountTask task =new MyAccountTask();
		task.execute();
	}

	@Override
	protected void onResume() {
		MyAccountTask task =new MyAccountTask();
		task.execute();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.detils:
			Intent a = new Intent(mContext, BindPaymentActivity.class);
			startActivity(a);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.sure:
			if (StringUtil.isEmpty(bind)) {
				ToastUtils.show(mContext, "请先绑定支付宝账号");
				Intent d = new Intent(mContext, BindPaymentActivity.class);
				// Unlike the header button, this path passes an empty bindNo extra to the binding
				// screen.
				d.putExtra("bindNo", "");
				startActivity(d);
			} else {
				if (StringUtil.isEmpty(getNo.getText().toString())) {
					ToastUtils.show(mContext, "请输入金额");
				} else {
					// The amount is compared as a decimal number against the text of balanceNo from
					// the last successful fetch. For example, a balance of "50.5" with an input of
					// "60" shows the insufficient-balance toast.
					if (Double.parseDouble(getNo.getText().toString()) < 1) {
						
						// The minimum is checked first, so an input of 0.5 gets this toast even
						// when the balance is larger.
						ToastUtils.show(mContext, "提现金额不能少于1元");
					} else if (Double.parseDouble(getNo.getText().toString()) > Double.parseDouble(balanceNo.getText().toString())) {
						

						ToastUtils.show(mContext, "提现余额不足");
					}else {
						
						CallBackTask task=new CallBackTask();
						task.execute();
					}
				}
			}
			break;
			

		default:
			break;
		}
	}

	class MyAccountTask extends AsyncTask<Void, Void, NetListResponse<PayModel>> {

		@Override
		protected NetListResponse<PayModel> doInBackground(Void... params) {
			// Kept as the result when the request throws, so onPostExecute still gets a non-null
			// response and isSuccess decides the outcome.
			NetListResponse<PayModel> result = new NetListResponse<PayModel>();
			try {
				PayManager manager = new PayManager();
				result = manager.MyAccount();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(NetListResponse<PayModel> result) {
			if (result != null) {
				if (result.isSuccess()) {
					

					// commstr1 becomes the balance that the confirm check parses. A commstr2 of
					// "1" selects the account-plus-commstr4 label; any other type shows the fixed
					// bound-user label. When commstr3 is empty, bind, bindtype and the header
					// label keep their earlier values.
					balanceNo.setText(result.getCommstr1());
					type = result.getCommstr2();
					if (StringUtil.isNotEmpty(result.getCommstr3())) {
						bind = result.getCommstr3();
						if (result.getCommstr2().equals("1")) {
							bindtype.setText("支付宝：" + result.getCommstr3() + " " + result.getCommstr4());
						} else {
							bindtype.setText("已绑定微信用户");
						}
						preservation.setText("修改");
					}
				} else {

					ToastUtils.show(mContext, "获取账户信息失败");
				}


			}

			super.onPostExecute(result);
		}

	}


	class CallBackTask extends
			AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = new BaseNetResponse();
			try {
				PayManager manager = new PayManager();
				// Sends the amount text as typed, with the fixed arguments "2" and ""; the minimum
				// and balance checks have already passed on the UI thread.
				result = manager.CallBack(getNo.getText().toString(), "2", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// On failure the screen stays open.
			if (result != null) {
				if (result.isSuccess()) {

					// Success closes the screen with the same slide-out animation as the back
					// button.
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					ToastUtils.show(mContext, "提现成功");
				} else {
					ToastUtils.show(mContext, "提现失败");
				}
			}
			super.onPostExecute(result);
		}
	}
}
