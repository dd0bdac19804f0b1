/*
 * Offers two gender choices and opens VerificationPhoneActivity with a "sex" extra of "1" or "2".
 * It also publishes itself in a static field so the login screen can close it after a successful
 * login.
 */
package com.belretra.dede.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;

public class RegisterActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set in onCreate to the latest instance and not cleared here. VerificationPhoneActivity
	 * finishes it after a successful login.
	 */
	public static BaseActivity baseActivity;
	
	private ImageButton back;
	private TextView title;
	
	private ImageView gentleman_btn;
	private ImageView lady_btn;
	
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registeractivity);
		mContext = this;
		baseActivity = this;
		initView();
		initData();
	}
	
	private void initView(){
		gentleman_btn = (ImageView) findViewById(R.id.gentleman_btn);
		lady_btn = (ImageView) findViewById(R.id.lady_btn);
	}
	
	private void initData(){
		gentleman_btn.setOnClickListener(this);
		lady_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The two buttons differ only in the extra, which VerificationPhoneActivity later sends to
		// the server as the sex id.
		case R.id.gentleman_btn://男司机
			Intent i = new Intent(mContext,VerificationPhoneActivity.class);
			i.putExtra("sex", "1");
            startActivity(i);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.lady_btn://女司机
			Intent j = new Intent(mContext,VerificationPhoneActivity.class);
			j.putExtra("sex", "2");
            startActivity(j);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
		
	}
	
}
