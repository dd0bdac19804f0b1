/*
 * Shows a withdrawal screen with one input field and a confirm button. onCreate sets the layout,
 * binds the views in initView, then sets the title and click listeners in initData. onClick only
 * closes the screen from the back button, using a slide-right transition.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;

public class GetAccountActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back;
	private Context mContext;
	private TextView title;
	private EditText getNo;
	private Button sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getaccountactivity);
	    mContext=this;
	    initView();
	    initData();
	}

	private void initView() {
	     back=(ImageButton)findViewById(R.id.back_btn);
	     title=(TextView)findViewById(R.id.title);
	     // The input field is layout id editText1, held as getNo.
	     getNo = (EditText)findViewById(R.id.editText1);
	     sure = (Button)findViewById(R.id.sure);
	}

	private void initData() {
		 title.setText("提现");
		 back.setOnClickListener(this);
		 sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button id has a case, so a tap on sure matches no branch.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	
	}

}
