/*
 * Takes a platform-fee payment through either Alipay or WeChat. On creation it registers the app
 * with the WeChat API and starts BuildPayOrderTask, whose result replaces payModel and fills the
 * static RSA_PRIVATE; both payment paths read that shared state. The Alipay path builds and signs
 * an order string, runs PayTask on a worker thread and hands the result to mHandler on the main
 * thread, which starts CallBackTask on success. The WeChat path fetches prepay fields for the same
 * order number through WeiXinPayTask and sends them as a PayReq.
 */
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
import com.belretra.dede.utils.SignUtils;
import com.belretra.dede.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 保证金支付页
 */
public class MarginPaymentActivity extends BaseActivity implements OnClickListener {
	// 商户PID
	public static final String PARTNER = "PARTNER_ID_PLACEHOLDER";
	// 商户收款账号
	public static final String SELLER = "payee@shop.example";
	// 商户私钥
	public static String RSA_PRIVATE = "";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "";

	/**
	 * Message codes that select the case in mHandler; the Alipay worker thread posts its result
	 * with SDK_PAY_FLAG.
	 */
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SDK_PAY_FLAG = 1;

	private Context mContext;
	private ImageButton back;
	private TextView title,payNo;
	private RelativeLayout alipay_layout,weixin_layout;
	/**
	 * Starts as an empty instance so reads before BuildPayOrderTask finishes meet no null
	 * reference; onPostExecute then swaps in the server's object.
	 */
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
	    // The order request is started first and runs in the background, but the listeners below
	    // work at once, so a tap can arrive before payModel and RSA_PRIVATE are filled.
	    new BuildPayOrderTask().execute();
		title.setText("平台使用费支付");
		back.setOnClickListener(this);
		alipay_layout.setOnClickListener(this);
		weixin_layout.setOnClickListener(this);
	}

	/**
	 * Created while the activity is built on the main thread, so messages posted from the Alipay
	 * worker thread are handled on the main thread, where toasts can be shown and
	 * AsyncTask.execute may be called.
	 */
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
			// PARTNER and SELLER are non-empty constants, so this guard trips while RSA_PRIVATE is
			// still empty, that is, before BuildPayOrderTask has succeeded. The dialog's button
			// then closes the whole screen, and the return skips the payment.
			if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
					|| TextUtils.isEmpty(SELLER)) {
				new AlertDialog.Builder(this).setTitle("警告")
						.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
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
			 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
			 */
			String orderInfo = getOrderInfo(payModel.getProductName(), payModel.getProductDescription(), payModel.getMoney());

			/**
			 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
			 */
			String sign = sign(orderInfo);
			
			// UTF-8 is supported on every Java platform, so this catch is not expected to run; if
			// it did, the unencoded signature would be used as is.
			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			/**
			 * 完整的符合支付宝参数规范的订单信息
			 */
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
					+ getSignType();

			// pay runs on its own thread rather than the main thread, and its raw result string
			// travels back to mHandler in a Message tagged SDK_PAY_FLAG.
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

			// Starting from a new response means an exception from BuildPayOrder yields that empty
			// response rather than null, so onPostExecute still runs its success check on it.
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
					// The server's private key is stored in the static field, so it outlives this
					// activity instance and is what sign() uses on the next Alipay tap.
					RSA_PRIVATE=payModel.getPrivateKey();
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
				// Reports the order number stored by BuildPayOrderTask; only a successful reply
				// shows a message, and failures stay silent.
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
					// Each PayReq field is copied from the server's reply. appId repeats the ID
					// given to registerApp in initView, and sendReq hands the request over through
					// that registered api.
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
	
	/**
	 * create the order info. 创建订单信息
	 */
	public String getOrderInfo(String subject, String body, String price) {
		
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm"
				+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each field is appended as key="value", joined by & in the fixed order above, with
		// subject, body and price inserted as given. This string is exactly what sign() signs and
		// what payInfo carries.
		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Uses whatever key BuildPayOrderTask last stored in RSA_PRIVATE.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * 生成订单号
	 */
	public String getOutTradeNo() {
		// Builds the order number from the ten-digit MMddHHmmss time with a random int's text
		// appended, cut to its first 15 characters. For example, 0312143005 followed by 123456789
		// gives 031214300512345; a negative int puts its minus sign at position 10.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}



}
