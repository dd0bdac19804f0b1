/*
 * Lets the user choose an account type from a dialog, either Alipay (type "1") or WeChat (type
 * "2"), and shows only the fields for that type. For WeChat, the wx_layout row checks the app and
 * sends an OAuth SendAuth request; setwxcode updates the label once authorization succeeds. Sure
 * validates the chosen type and posts the account, type and real name through
 * PayManager.SaveAlipay. The current instance is stored in a static field so setwxcode can be
 * reached from outside.
 */
package com.belretra.dede.activity.gentleman;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.net.manager.PayManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class BindPaymentActivity extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private Button sure;
	private ImageButton back;
	private RelativeLayout payment_layout;
	private RelativeLayout realnme_layout;
	private RelativeLayout wx_layout;
	private RelativeLayout bindNo_layout;
	private TextView paymenttype,bindNo,realname,wxcode;
	private Context mContext;
	/**
	 * Only read and never assigned, so the dialog always opens with the first item (Alipay)
	 * checked.
	 */
	private int pos;
	private String alipay;
	/**
	 * Set in onCreate to the most recently created instance and not cleared here, so it can still
	 * refer to a finished activity.
	 */
	public static BindPaymentActivity bindPaymentActivity;
	private IWXAPI msgApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindpaymentactivity);
		bindPaymentActivity=this;
		mContext=this;
		initView();
		initData();
	}
	
	private void initView() {
		title=(TextView)findViewById(R.id.title);
		back=(ImageButton)findViewById(R.id.back_btn);
		sure=(Button)findViewById(R.id.sure);
		payment_layout=(RelativeLayout)findViewById(R.id.payment_layout);
		realnme_layout=(RelativeLayout)findViewById(R.id.realnme_layout);
		bindNo_layout=(RelativeLayout)findViewById(R.id.bindNo_layout);
		wx_layout=(RelativeLayout)findViewById(R.id.wx_layout);
		paymenttype=(TextView)findViewById(R.id.paymenttype);
		bindNo=(TextView)findViewById(R.id.bindNo);
		realname=(TextView)findViewById(R.id.realname);
		wxcode=(TextView)findViewById(R.id.wxcode);
		
	}

	private void initData() {
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",true);
    	
		title.setText("绑定账户");
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		payment_layout.setOnClickListener(this);
		wx_layout.setOnClickListener(this);
	}
	/**
	 * Changes only the label text; it touches a view, so it must be called on the main thread.
	 */
	public void setwxcode(){
		wxcode.setText("微信授权成功");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// type stays null until a choice is made in simpleDialog, so Sure does nothing before
			// then.
			if(type==null){
				ToastUtils.show(mContext, "请选择账户类型");
				return;
			}
			if(type.equals("1")){
				alipay=bindNo.getText().toString();
				truename=realname.getText().toString();
				if(StringUtil.isEmpty(alipay)){
					ToastUtils.show(mContext, "支付宝账号不能为空");
					return;
				}else if(StringUtil.isEmpty(truename)){
					ToastUtils.show(mContext, "真实姓名不能为空");
					return;
				}
			}else{
				// For WeChat the account comes from the global user info. truename keeps any
				// earlier Alipay entry, or stays null if none was made.
				alipay=Constants.userInfo.getWxcode();
			}
			
			new SaveAlipayTask().execute();
			break;
		case R.id.payment_layout:
			simpleDialog();
			break;
		case R.id.wx_layout:{
			// The WeChat app is checked for presence and API support before registering, so
			// sendReq is only reached when the app can handle it.
			if(!msgApi.isWXAppInstalled()){
	        	Toast.makeText(mContext, "请先安装微信应用", Toast.LENGTH_SHORT).show();
	            return;
	        }
	        if(!msgApi.isWXAppSupportAPI()){
	        	Toast.makeText(mContext, "请先更新微信应用", Toast.LENGTH_SHORT).show();
	            return;
	        }
	        
	        msgApi.registerApp("YOUR_WX_APP_ID");
	        
	        // snsapi_userinfo asks the user to authorize access to profile info, and state is
	        // echoed back in the auth response.
	        SendAuth.Req req = new SendAuth.Req();  
	        req.scope = "snsapi_userinfo";  
	        req.state = "wxdemo";  
	        msgApi.sendReq(req); 
			break;
		}
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	/**
	 * 自定义单选对话框
	 */
	private void simpleDialog(){
	    String[] items=new String[]{"支付宝账户","微信账户"};
	    AlertDialog.Builder builder=new AlertDialog.Builder(mContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	    builder.setSingleChoiceItems(items, pos, new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // Index 0 is Alipay and shows the account and real-name rows; any other index is
	            // WeChat and shows only the authorization row.
	            if (which==0) {
	            	paymenttype.setText("支付宝账户");
	            	bindNo_layout.setVisibility(View.VISIBLE);
	            	realnme_layout.setVisibility(View.VISIBLE);
	            	wx_layout.setVisibility(View.GONE);
	            	type="1";
				}else {
					paymenttype.setText("微信账户");
	            	bindNo_layout.setVisibility(View.GONE);
	            	realnme_layout.setVisibility(View.GONE);
	            	wx_layout.setVisibility(View.VISIBLE);
					type="2";
				}
	            dialog.dismiss();
	        }
	    });
	    builder.create().show();

	}
	/**
	 * Declared here but set in onClick and simpleDialog and read by SaveAlipayTask.
	 */
	private String type,truename;
	class SaveAlipayTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response=new BaseNetResponse();
			try {
				// Sends the values captured in onClick.
				response = new PayManager().SaveAlipay(alipay, type,truename);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if(result!=null&&result.isSuccess()){
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				ToastUtils.show(mContext, "绑定成功");
			}else{
				ToastUtils.show(mContext, "绑定失败");
			}
			super.onPostExecute(result);
		}
		
	}
}
