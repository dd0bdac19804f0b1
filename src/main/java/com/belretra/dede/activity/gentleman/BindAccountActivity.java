/*
 * Starts payment of the order passed in as the "payModel" extra through either the Alipay SDK or
 * the WeChat SDK. For Alipay, onClick builds a quoted key="value" order string with getOrderInfo
 * and signs it with the private key taken from the model. It URL-encodes the signature and runs
 * PayTask.pay on a worker thread. The result returns to mHandler on the main thread, and a success
 * status starts CallBackTask to report the payment to the server. For WeChat, WeiXinPayTask
 * fetches prepay parameters for the order number from the server and hands them to the WeChat app
 * as a PayReq.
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

public class BindAccountActivity extends BaseActivity implements View.OnClickListener{
    // 商户PID
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    // 商户收款账号
    public static final String SELLER = "seller@shop.example";
    // 商户私钥
    public static String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "";
    /**
     * msg.what value the payment thread uses when posting the raw Alipay result string to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private TextView title;
    private ImageButton back;
    private Context mContext;
    
    private RelativeLayout weixin_layout;//微信
    private RelativeLayout alipay_layout;//支付宝
    private IWXAPI api;
    /**
     * initData replaces this with the intent extra, and getPrivateKey is called on it right away,
     * so the "payModel" extra must be present.
     */
    private PayModel payModel=new PayModel();
    /**
     * Filled by WeiXinPayTask from the server response and read field by field into the PayReq.
     */
    private PayModel weiXinPay=new PayModel();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.bindaccoutactivity);
    	mContext=this;
    	initView();
    	initData();
    }
    
    private void initView() {
    	// The API is created without an app id and registered on the next line; registration must
    	// happen before sendReq in WeiXinPayTask.
    	api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WX_APP_ID");
		title=(TextView)findViewById(R.id.title);
		back=(ImageButton)findViewById(R.id.back_btn);
		alipay_layout=(RelativeLayout)findViewById(R.id.alipay_layout);
		weixin_layout=(RelativeLayout)findViewById(R.id.weixin_layout);
	}
    private void initData(){
        payModel=(PayModel)getIntent().getSerializableExtra("payModel");
    	title.setText("账户设置");
    	// RSA_PRIVATE is static, so the key loaded here is shared by every instance and stays set
    	// after this activity finishes.
    	RSA_PRIVATE=payModel.getPrivateKey();
    	back.setOnClickListener(this);
    	alipay_layout.setOnClickListener(this);
    	weixin_layout.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.alipay_layout:{
	        // PARTNER and SELLER are non-empty constants, so only an empty private key from the
	        // model reaches the dialog, and confirming it closes the activity.
	        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
	                || TextUtils.isEmpty(SELLER)) {
	            new AlertDialog.Builder(this)
	                    .setTitle("警告")
	                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
	                    .setPositiveButton("确定",
	                            new DialogInterface.OnClickListener() {
	                                public void onClick(
	                                        DialogInterface dialoginterface, int i) {
	                                    finish();
	                                }
	                            }).show();
	            return;
	        }
	        String orderInfo = getOrderInfo(payModel.getProductName(),payModel.getProductDescription(), payModel.getMoney());

	        String sign = sign(orderInfo);
	        // Only the signature is URL-encoded; if encoding throws, the raw signature is used.
	        // UTF-8 is always available in Java, so that branch does not run in practice.
	        try {
	            /**
	             * 仅需对sign 做URL编码
	             */
	            sign = URLEncoder.encode(sign, "UTF-8");
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }

	        /**
	         * 完整的符合支付宝参数规范的订单信息
	         */
	        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

	        // payInfo is the signed string followed by &sign="..." and sign_type="RSA".
	        // PayTask.pay blocks until the user finishes, so it runs on its own thread and only
	        // posts its result back.
	        Runnable payRunnable = new Runnable() {

	            @Override
	            public void run() {
	                // 构造PayTask 对象
	                PayTask alipay = new PayTask(BindAccountActivity.this);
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
		}
		case R.id.weixin_layout:
			// WeChat needs server-side prepay data first, so the request goes through an AsyncTask
			// rather than straight to the SDK.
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
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may show toasts and start AsyncTasks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Only a confirmed payment notifies the server; pending or failed statuses
                    // just show a toast and nothing is reported.
                    new CallBackTask().execute();
                } else {
                        // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(BindAccountActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败
                        Toast.makeText(BindAccountActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case SDK_CHECK_FLAG: {
                Toast.makeText(BindAccountActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
            }
        };
    };

    /**
     * create the order info. 创建订单信息
     * 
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
        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";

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

        // The result is one &-joined string of key="value" pairs in the fixed order above, with
        // the values inserted unescaped. sign() signs exactly this text, so it must not change
        // after signing, and each call gets a fresh out_trade_no.
        return orderInfo;
    }
    
    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param content
     *            待签名订单信息
     */
    public String sign(String content) {
        // Uses the static RSA_PRIVATE loaded in initData, so calling this before initData signs
        // with whatever key was stored last.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    public String getSignType() {
        // Appended after the signature in onClick, so it is not part of the signed content.
        return "sign_type=\"RSA\"";
    }
    /**
     * get the out_trade_no for an order. 生成商户订单号
     * 
     */
    public String getOutTradeNo() {
        // The formatted time is always 10 digits covering month, day, hour, minute and second.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        // The key keeps the 10 time digits plus the first 5 characters of the random number. For
        // example, nextInt returning 123456789 adds "12345". A negative number adds its minus sign
        // and 4 digits.
        key = key.substring(0, 15);
        return key;
    }
    /**
     * Requests WeChat prepay parameters for payModel's order number off the main thread, then
     * sends the PayReq from onPostExecute.
     */
    class WeiXinPayTask extends AsyncTask<Void, Void, BaseNetResponse>{

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response=new BaseNetResponse();
			try {
				// If the call throws, the default BaseNetResponse created above is returned, so
				// onPostExecute receives a non-null object.
				response = new PayManager().WeiXinPay(payModel.getOrderNo());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if(result!=null){
				if(result.isSuccess()){
					// The response payload is cast to PayModel; the server must return one for
					// WeChat payment.
					weiXinPay=(PayModel)result.getCommobj();
					
					//启动微信支付
					Toast.makeText(mContext, "获取订单中...", Toast.LENGTH_SHORT).show();
					// The appId must match the id registered in initView, and the signed fields
					// are copied unchanged from the server.
					PayReq req = new PayReq();
					req.appId			= "YOUR_WX_APP_ID";
					req.partnerId		= weiXinPay.getPartnerid();
					req.prepayId		= weiXinPay.getPrepayid();
					req.nonceStr		= weiXinPay.getNoncestr();
					req.timeStamp		= weiXinPay.getTimestamp();
					req.packageValue	= weiXinPay.getPackages();
					req.sign			= weiXinPay.getSign();
					req.extData			= "app data";
					Toast.makeText(mContext, "正常调起支付", Toast.LENGTH_SHORT).show();
					// Control passes to the WeChat app; this class handles no result from it.
					api.sendReq(req);
				}else {
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
		}
		
	}
    /**
     * Reports a successful Alipay payment for payModel's order number to the server after mHandler
     * sees status 9000.
     */
    class CallBackTask extends AsyncTask<Void, Void, BaseNetResponse>{

  		@Override
  		protected BaseNetResponse doInBackground(Void... params) {
  			BaseNetResponse response=new BaseNetResponse();
  			try {
  				response = new PayManager().CallBack("", "1", payModel.getOrderNo());
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  			return response;
  		}

  		@Override
  		protected void onPostExecute(BaseNetResponse result) {
  			// A failed or thrown report is silent; only success shows a toast.
  			if(result!=null&&result.isSuccess()){
  				ToastUtils.show(mContext, "支付成功");
  			}
  			super.onPostExecute(result);
  		}
    }
}
