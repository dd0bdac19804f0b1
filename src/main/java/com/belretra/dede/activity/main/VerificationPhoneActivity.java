/*
 * Verifies a phone number with a verification code and logs the user in. The code button validates
 * the number, starts GetYzmTask and starts a one-second countdown on the shared timer; the
 * countdown keeps the button unclickable until it ends. The sure button validates the number
 * again, requires the agreement check box and shows a progress dialog. It then runs LoginTask with
 * the phone, the typed code and the sex extra from the starting intent. On success LoginTask
 * routes to a first-login or a regular screen, copies the user profile into the "main"
 * preferences, and closes both this screen and RegisterActivity.
 */
package com.belretra.dede.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.activity.gentleman.FirstLoginLinkActivity;
import com.belretra.dede.activity.gentleman.StartShuttleActivity;
import com.belretra.dede.net.manager.LoginManager;
import com.belretra.dede.net.model.LoginResponse;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerificationPhoneActivity extends BaseActivity implements
		OnClickListener {
	private ImageButton back;
	private TextView title;
	private TextView text;
	private EditText Yzm;
	private TextView agreement;
	private EditText phonenumber;
	private Button sure;
	private Button getYzm;
	private Context mContext;
	/**
	 * The "main" preferences file. It holds the first_login_link flag and the profile fields
	 * written by LoginTask.
	 */
	private SharedPreferences mShared;
	 public static final String SHARED_MAIN = "main";
	 public static final String SHARED_MAIN_XML = "main.xml";
	 /**
	  * The 120 is never shown, because each code request resets time to 42 before scheduling. The
	  * counter is read and decremented only on the UI thread, inside runOnUiThread.
	  */
	 private int time = 120;//获取验证码按钮倒计时时长
	 /**
	  * Holds the latest countdown task so that it can cancel itself when time runs out.
	  */
	 private TimerTask task;
	 /**
	  * One timer for the activity; each code request schedules another task on it. It is cancelled
	  * when the activity is destroyed.
	  */
	 private Timer timer = new Timer();
	 /**
	  * "1" or "2" when started from RegisterActivity, and null if the starting intent has no such
	  * extra.
	  */
	 private String sex;
	 
	 private CheckBox cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verificationphoneactivity);
		mContext = this;
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Timer.cancel drops pending ticks, so no countdown updates are posted once the activity
		// is destroyed. A tick that is already running still completes.
		timer.cancel();
		super.onDestroy();
	}

	private void initView() {
		mShared = getSharedPreferences(SHARED_MAIN,
				Context.MODE_PRIVATE);
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		sure = (Button) findViewById(R.id.sure);
		getYzm = (Button) findViewById(R.id.btn_Yzm);
		agreement = (TextView) findViewById(R.id.agreement);
		phonenumber = (EditText) findViewById(R.id.phonenumber);
		Yzm = (EditText) findViewById(R.id.Yzm);
		
		// The same view as agreement, looked up again as a CheckBox. Its taps reach onClick with
		// R.id.agreement and fall to default, so they only toggle the check.
		cb = (CheckBox) findViewById(R.id.agreement);
		text = (TextView) findViewById(R.id.text);

	}

	private void initData() {
		sex = getIntent().getStringExtra("sex");
		title.setText("验证手机");
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		getYzm.setOnClickListener(this);
		agreement.setOnClickListener(this);
		text.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Accepts exactly 11 digits, or a plus sign followed by at least three digits. matches()
		// requires the whole input to fit, so "12345678901" and "+123" pass while "1234", or a
		// number containing spaces, fails.
		Pattern p = Pattern.compile("(\\d{11})|(\\+\\d{3,})");
		switch (view.getId()) {
		case R.id.sure:// 提交注册
			String phone = phonenumber.getText().toString();
			if (StringUtil.isEmpty(phone)) {
				ToastUtils.show(mContext, "手机号码不能为空");
				return;
			}
			Matcher m = p.matcher(phone); // 验证手机号码是否合法
			if (!m.matches() || StringUtil.isEmptyAfterTrim(phone)) {
				ToastUtils.show(mContext, "输入的手机号码有误！");
				return;
			}
			// Login is only attempted with the agreement box ticked. The progress dialog opened
			// next is closed in LoginTask.onPostExecute on every outcome.
			if (!cb.isChecked()) {
				ToastUtils.show(mContext, "请阅读用户协议");
				return;
			}
			showProgressDialog("正在登录", mContext, null, false);
			new LoginTask().execute();
			break;
			
		// Opens the agreement screen without changing the check box.
		case R.id.text:
			Intent intent = new Intent(mContext,
					AgreementActivity.class);
			startActivity(intent);
			break;
			
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case R.id.btn_Yzm:// 获取验证码
			if (StringUtil.isEmpty(phonenumber.getText().toString())) {
				ToastUtils.show(mContext, "手机号码不能为空");
				return;
			}
			Matcher ma = p.matcher(phonenumber.getText().toString()); // 验证手机号码是否合法
			if (!ma.matches() || StringUtil.isEmptyAfterTrim(phonenumber.getText().toString())) {
				ToastUtils.show(mContext, "输入的手机号码有误！");
				return;
			}
			// Each tick hops to the UI thread. While time is above zero, the tick shows the
			// remaining seconds and keeps the button unclickable. At zero or below, it restores
			// the button and cancels this task, which stops further runs on the timer.
			task = new TimerTask() {

				@Override
				public void run() {
					// 定时任务
					runOnUiThread(new Runnable() {// 运行在UI线程

						@Override
						public void run() {
							// 根据时间长短显示不同内容
							if (time <= 0) {// 执行恢复初始状态方法
								getYzm.setEnabled(true);
								getYzm.setText("重新获取");
								getYzm.setClickable(true);
								task.cancel();
							} else {// 执行更改时间方法
								getYzm.setText(time + "s后获取");
								getYzm.setClickable(false);

							}
							// Runs on every tick, so after the final tick time sits at -1 until
							// the next request resets it.
							time--;
						}
					});
				}
			};
			// The request starts before the countdown. Its outcome only shows a toast and neither
			// stops nor resets the countdown.
			new GetYzmTask().execute();
			// Set before scheduling. With a 0 ms delay and a 1000 ms period, the ticks at 0 s to
			// 41 s show 42 down to 1, and the tick at 42 s re-enables the button. The button stops
			// taking taps at once, before the first tick.
			time = 42;
			getYzm.setClickable(false);
			timer.schedule(task, 0, 1000);// 0表示任务无延时
			break;

		default:
			break;
		}

	}
	
	/**
	 * Sends the phone, the fixed client type "1", the sex extra and the typed code. Any exception
	 * leaves response null, and then the dialog closes without a message.
	 */
	class LoginTask extends AsyncTask<Void, Void, LoginResponse>{
		@Override
		protected LoginResponse doInBackground(Void... params) {
			LoginResponse response = null;
			try {
				LoginManager manager = new LoginManager();
				String phone = phonenumber.getText().toString();
				String clienttype = "1";
				String sexid = sex;
				String yzm = Yzm.getText().toString();
				response = manager.Login(phone,clienttype,sexid,yzm);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			// Closed first, so the dialog goes away for null, failed and successful results alike.
			closeProgressDialog();
			if (result == null) {
				;
			} else if (result.isSuccess()) {
				ToastUtils.show(mContext, "登录成功");
				// first_login_link defaults to true, so only the first successful login on this
				// install goes to FirstLoginLinkActivity. The flag is committed as false before
				// that screen starts.
				if(mShared.getBoolean("first_login_link",true)){
					mShared.edit().putBoolean("first_login_link",false).commit();
					Intent intent = new Intent(mContext,FirstLoginLinkActivity.class);
					startActivity(intent);
				}else{
					Intent i =  new Intent(mContext,StartShuttleActivity.class);
		            startActivity(i);
				}
				// The sex returned by the server, not the extra that was sent, is what goes into
				// Constants.userInfo and the preferences.
				Constants.userInfo.setSex(result.getUserInfo().getSex());
				// Copies each profile field into the "main" preferences under its own key,
				// overwriting any earlier login's values. commit writes them synchronously before
				// the screens close.
				Editor editor = mShared.edit();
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
                editor.putString("tickettype", result.getUserInfo().getTickettype());
                editor.putString("version", result.getUserInfo().getVersion());
                editor.putString("lowestversionno", result.getUserInfo().getLowestversionno());
                editor.putString("url", result.getUserInfo().getUrl());
                editor.putString("height", result.getUserInfo().getHeight());
                editor.putString("hobby", result.getUserInfo().getHobby());
                editor.putString("hobbyid", result.getUserInfo().getHobbyid());
                editor.putString("constellation", result.getUserInfo().getConstellation());
                editor.putString("constellationid", result.getUserInfo().getConstellationid());
                editor.putString("updatecontent", result.getUserInfo().getUpdatecontent());
                editor.putString("updatedate", result.getUserInfo().getUpdatedate());
                editor.putString("updatetype", result.getUserInfo().getUpdatetype());
                editor.commit();
                // Closes the gender screen through its static reference and then this one, leaving
                // the newly started screen on top.
                if (RegisterActivity.baseActivity != null) {
                    RegisterActivity.baseActivity.finish();
                }
                finish();
			} else {
				// 加载失败
				ToastUtils.show(mContext, result.getCause());
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Requests a verification code for the number currently typed. The result only selects a
	 * toast, and a null result shows nothing.
	 */
	class GetYzmTask extends AsyncTask<Void, Void, LoginResponse>{
		@Override
		protected LoginResponse doInBackground(Void... params) {
			LoginResponse response = null;
			try {
				LoginManager manager = new LoginManager();
				response = manager.GetYzm(phonenumber.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			if (result == null) {
				;
			} else if (result.isSuccess()) {
				ToastUtils.show(mContext, "验证码发送成功");
			} else {
				// 加载失败
				ToastUtils.show(mContext, "验证码发送失败");
			}
			super.onPostExecute(result);
		}
		
	}
	
}
