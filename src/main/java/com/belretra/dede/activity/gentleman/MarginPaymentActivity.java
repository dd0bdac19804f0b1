package com.belretra.dede.activity.gentleman;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.model.PayModel;
import com.belretra.dede.net.manager.PayManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.utils.PayResult;
import com.belretra.dede.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 保证金支付页
 */
public class MarginPaymentActivity extends BaseActivity implements OnClickListener {
	// 服务端生成并签名的订单信息(商户私钥只在服务端)
	public static String PAY_INFO = "";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "";

	private static final int SDK_CHECK_FLAG = 2;
	private static final int SDK_PAY_FLAG = 1;

	private Context mContext;
	private ImageButton back;
	private TextView title,payNo;
	private RelativeLayout alipay_layout,weixin_layout;
	private PayModel payModel =new PayModel();
	private PayModel weiXinPay =new PayModel();
	//微信API
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marginpaymentactivity);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		// 将该app注册到微信
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
		title = (TextView) findViewById(R.id.title);
		back = (ImageButton) findViewById(R.id.back_btn);
		alipay_layout = (RelativeLayout) findViewById(R.id.alipay_layout);
		weixin_layout = (RelativeLayout) findViewById(R.id.weixin_layout);
		payNo = (TextView) findViewById(R.id.payNo);
	}
	
	private void initData() {
	    new BuildPayOrderTask().execute();
		title.setText("平台使用费支付");
		back.setOnClickListener(this);
		alipay_layout.setOnClickListener(this);
		weixin_layout.setOnClickListener(this);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					new CallBackTask().execute();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MarginPaymentActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(MarginPaymentActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(MarginPaymentActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipay_layout://支付宝
			if (TextUtils.isEmpty(PAY_INFO)) {
				new AlertDialog.Builder(this).setTitle("警告")
						.setMessage("需要服务端签名的订单信息")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										finish();
									}
								}).show();
				return;
			}
			/**
			 * 完整的符合支付宝参数规范的订单信息，由服务端生成并签名
			 */
			final String payInfo = PAY_INFO;

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(MarginPaymentActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
			break;
		case R.id.weixin_layout:
			new WeiXinPayTask().execute();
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
	 * 生成支付订单对象
	 */
	class BuildPayOrderTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {

			BaseNetResponse response = new BaseNetResponse();
			try {
				PayManager payManager = new PayManager();
				response = payManager.BuildPayOrder(payNo.getText().toString(),"1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					payModel =(PayModel) result.getCommobj();
					PAY_INFO=payModel.getPayInfo();
				} else {
					ToastUtils.show(mContext,"支付订单生成失败");
				}
			}
			super.onPostExecute(result);
		}

	}
	
	/**
	 * 支付成功之后回调
	 */
	class CallBackTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				PayManager payManager = new PayManager();
				response = payManager.CallBack("","1",payModel.getOrderNo());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext,"支付成功");
				}
			}
			super.onPostExecute(result);
		}

	}
	
	/**
	 * 得到微信订单信息
	 */
	class WeiXinPayTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				PayManager payManager = new PayManager();
				response = payManager.WeiXinPay(payModel.getOrderNo());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					weiXinPay= (PayModel) result.getCommobj();
					Toast.makeText(mContext, "获取订单中...", Toast.LENGTH_SHORT).show();
					PayReq req = new PayReq();
					req.appId = "WECHAT_APP_ID_PLACEHOLDER";
					req.partnerId = weiXinPay.getPartnerid();
					req.prepayId = weiXinPay.getPrepayid();
					req.nonceStr = weiXinPay.getNoncestr();
					req.timeStamp = weiXinPay.getTimestamp();
					req.packageValue = weiXinPay.getPackages();
					req.sign = weiXinPay.getSign();
					req.extData = "app data"; // optional
					Toast.makeText(mContext, "正常调起支付", Toast.LENGTH_SHORT).show();
					api.sendReq(req);
				} else {
					ToastUtils.show(mContext,result.getCause());
				}
			}
			super.onPostExecute(result);
		}

	}
	


}
