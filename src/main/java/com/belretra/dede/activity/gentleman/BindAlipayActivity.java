/*
 * Shows a bind number prefilled from the "bindNo" intent extra in an editable field. Pressing Sure
 * posts it through PayManager.SaveAlipay with type "1" and an empty third argument. On success the
 * activity closes with the same slide animation as the back button.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.net.manager.PayManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.utils.ToastUtils;

public class BindAlipayActivity extends BaseActivity implements View.OnClickListener{
	private EditText bindNo;
	private TextView title;
	private Button sure;
	private ImageButton back;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindalipayactivity);
		mContext=this;
		initView();
		initData();
	}
	private void initView() {
		back=(ImageButton)findViewById(R.id.back_btn);
		title=(TextView)findViewById(R.id.title);
		sure=(Button)findViewById(R.id.sure);
		bindNo=(EditText)findViewById(R.id.bindNo);
	}

	private void initData() {
		title.setText("绑定账户");
		bindNo.setText(getIntent().getStringExtra("bindNo"));
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			new SaveAlipayTask().execute();
			break;
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	
	class SaveAlipayTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response=new BaseNetResponse();
			try {
				// The text is read when the task runs, not when Sure is pressed. On an exception
				// the default response is returned.
				response = new PayManager().SaveAlipay(bindNo.getText().toString(), "1","");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// Only a non-null successful response closes the screen; anything else keeps it open
			// so the user can retry.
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
