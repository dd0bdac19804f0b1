/*
 * Shows the membership agreement. After inflating the layout it binds the title, back button and
 * web view, then loads a server page built by StringUtil.getFullUrl with JavaScript turned on. The
 * back button closes the screen with a slide-out animation.
 */
package com.belretra.dede.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.utils.StringUtil;

/*
 * 会员协议
 * 
 */
public class AgreementActivity extends BaseActivity	implements View.OnClickListener {

	private Context mContext;
	
	private TextView title;
	private ImageButton back;
	private WebView web;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreementactivity);
        mContext=this;
        
        initView();
        initData();
	}
	
	private void initView(){
		title=(TextView) findViewById(R.id.title);
		back=(ImageButton) findViewById(R.id.back_btn);
		web=(WebView) findViewById(R.id.web);
	}
	
	private void initData(){
		title.setText("会员协议");
		back.setOnClickListener(this);
		// JavaScript is enabled before loadUrl so scripts in the agreement page run from the first
		// load.
		web.getSettings().setJavaScriptEnabled(true);
		String furl = StringUtil.getFullUrl("/kt/http/agreement.html");
		web.loadUrl(furl);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn://返回
			finish();
			// Called after finish() so this screen's exit uses the push-right animations rather
			// than the default transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}
}
