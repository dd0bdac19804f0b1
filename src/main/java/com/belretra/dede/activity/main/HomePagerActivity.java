/*
 * Acts as the launch splash: two seconds after onCreate it routes the user by state kept in the
 * "main" SharedPreferences. A first launch goes to the welcome screen. Later launches with a saved
 * phone number log in again through LoginTask, and launches without one open registration. A
 * successful login copies the returned user fields into preferences. When an order is in progress,
 * GetOrderDetailTask loads it and opens the screen for the stored sex. A failure shows the cause
 * and falls back to registration or the start screen.
 */
package com.belretra.dede.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.activity.gentleman.RoutePlanActivity;
import com.belretra.dede.activity.gentleman.StartShuttleActivity;
import com.belretra.dede.activity.lady.WaitDriverActivity;
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.net.manager.LoginManager;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.net.model.LoginResponse;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;

/*
 * 启始页
 * 
 */
public class HomePagerActivity extends BaseActivity {
	/**
	 * Name of the private preference file that holds the first-launch flag and the logged-in
	 * user's fields.
	 */
	public static final String SHARED_MAIN = "main";
	public static final String SHARED_MAIN_XML = "main.xml";
	private SharedPreferences mShared;
	private Context mContext;
	/**
	 * Replaced by the order returned from GetOrderDetailTask before it is passed on.
	 */
	private OrderModel orderModel=new OrderModel();
	private String version ;
	private String uodatetype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.startpager);
		mShared = this.getSharedPreferences(SHARED_MAIN, Context.MODE_PRIVATE);
		// The JPush registration ID is stored as the client id before the delayed routing runs, so
		// it is already in Constants.userInfo when the later tasks start.
		Constants.userInfo.setClientid(JPushInterface.getRegistrationID(getApplicationContext()));
		mContext=this;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// first_login defaults to true, so only a launch with no stored flag reaches the
				// welcome screen. The flag is committed as false before leaving, so later launches
				// skip it.
				if (mShared.getBoolean("first_login", true)) {
					mShared.edit().putBoolean("first_login", false).commit();
					Intent intent = new Intent(mContext, WelcomeActivity.class);
					startActivity(intent);
					finish();
				} else {
					
					if (StringUtil.isNotEmpty(mShared.getString("phone", ""))) {
						new LoginTask().execute();
					}else {
						Intent intent = new Intent(mContext, RegisterActivity.class);
						startActivity(intent);
					}
					// The splash finishes right after starting LoginTask; the task keeps running
					// and starts the next screen through mContext when it completes.
					finish();
				}
			}
		}, 2000);
	}
	
	
	class LoginTask extends AsyncTask<Void, Void, LoginResponse> {
		
		@Override
		protected LoginResponse doInBackground(Void... params) {
			// Any exception gives a failed response, so onPostExecute shows why and opens
			// registration.
			LoginResponse response = null;
			try {
				response = new LoginManager().Login(mShared.getString("phone", ""),"2",
						mShared.getString("sex", ""), "");
			} catch (Exception e) {
				e.printStackTrace();
				response = new LoginResponse();
				response.setCause("网络连接失败");
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(LoginResponse result) {
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					// Every user field from the response is written to preferences and committed
					// before routing, so later screens read the fresh login.
					SharedPreferences.Editor editor = mShared.edit();
					editor.putString("userid", result.getUserInfo().getUserid());
					editor.putString("phone", result.getUserInfo().getPhone());
					editor.putString("flag", result.getUserInfo().getFlag());
					editor.putString("status", result.getUserInfo().getStatus());
					editor.putString("sex", result.getUserInfo().getSex());
					editor.putString("userpic", result.getUserInfo().getUserpic());
					editor.putString("username", result.getUserInfo().getUsername());
					editor.putString("truename", result.getUserInfo().getTruename());
					editor.putString("labels", result.getUserInfo().getLabels());
					editor.putString("labelsid", result.getUserInfo().getLabelsid());
					editor.putString("position", result.getUserInfo().getPosition());
					editor.putString("positionid", result.getUserInfo().getPositionid());
					editor.putString("car", result.getUserInfo().getCar());
					editor.putString("carid", result.getUserInfo().getCarid());
					editor.putString("cartype", result.getUserInfo().getCartype());
					editor.putString("cartypeid", result.getUserInfo().getCartypeid());
					editor.putString("typeparentid", result.getUserInfo().getTypeparentid());
					editor.putString("carcolor", result.getUserInfo().getCarcolor());
					editor.putString("carcolorid", result.getUserInfo().getCarcolorid());
					editor.putString("carno", result.getUserInfo().getCarno());
					editor.putString("idcard", result.getUserInfo().getIdcard());
					editor.putString("idpic", result.getUserInfo().getIdpic());
					editor.putString("carpic", result.getUserInfo().getCarpic());
					editor.putString("ownpic", result.getUserInfo().getOwnpic());
					editor.putString("userstatus", result.getUserInfo().getUserstatus());
					editor.putString("reason", result.getUserInfo().getReason());
					editor.putString("onpassage", result.getUserInfo().getOnpassage());
					editor.putString("orderid", result.getUserInfo().getOrderid());
					editor.putString("ranking", result.getUserInfo().getRanking());
					editor.putString("logintime", result.getUserInfo().getLogintime());
					editor.putString("version", result.getUserInfo().getVersion());
					editor.putString("lowestversionno", result.getUserInfo().getLowestversionno());
					editor.putString("url", result.getUserInfo().getUrl());
					editor.commit();
					// Only sex is copied into Constants.userInfo here, read back from the value
					// just committed.
					Constants.userInfo.setSex(mShared.getString("sex", ""));
					// An on-passage value of "1" fetches the current order before choosing a
					// screen; any other value opens the start screen directly.
					if (Constants.userInfo.getOnpassage().equals("1")) {//有订单
						new GetOrderDetailTask().execute();
					}else {
						Intent i=new Intent(mContext,StartShuttleActivity.class);
						startActivity(i);
					}
				}else {
					// 自动登录失败, 转到手动登录
					ToastUtils.show(mContext, result.getCause());
					startActivity(new Intent(mContext, RegisterActivity.class));
				}
			}
			super.onPostExecute(result);
		}
	}
	
	class GetOrderDetailTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			// The response starts as an empty object rather than null, so an exception still
			// returns a non-null, failed value.
			BaseNetResponse response = new BaseNetResponse();
			try {
				// Uses the order id held in Constants.userInfo, the same id later set on the
				// returned model.
				response = new OrderManager().GetOrderDetail(Constants.userInfo.getOrderid());
			} catch (Exception e) {
				e.printStackTrace();
				response.setCause("网络连接失败");
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null && result.isSuccess()) {
				// The response's common object is cast to OrderModel, and the order id from
				// Constants.userInfo is set on it before it is serialized into the intent.
				orderModel=(OrderModel) result.getCommobj();
				orderModel.setOrderid(Constants.userInfo.getOrderid());
				// Sex "1" opens the route plan screen with type "接单成功"; any other value opens the
				// wait-for-driver screen. Both receive the order under the key "orderModel".
				if (Constants.userInfo.getSex().equals("1")) {
					Intent it = new Intent(mContext, RoutePlanActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("orderModel", orderModel);
					it.putExtras(mBundle);
					it.putExtra("type", "接单成功");
					startActivity(it);
				}else {
					Intent it = new Intent(mContext, WaitDriverActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("orderModel", orderModel);
					it.putExtras(mBundle);
					startActivity(it);
				}
			}else {
				// 运单加载失败, 进入首页
				ToastUtils.show(mContext, result.getCause());
				startActivity(new Intent(mContext, StartShuttleActivity.class));
			}

			super.onPostExecute(result);
		}
	}
	
}
