/*
 * Shows a fixed "not approved" title over the current user's name and avatar, both read from the
 * global Constants.userInfo. The confirm button opens AllIdentityActivity with a forward slide,
 * and the back button closes this screen with a backward slide. onCreate builds the views before
 * filling them, and all work happens on the UI thread.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.utils.RoundedBitmapDisplayer;
import com.belretra.dede.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AuditNotPassActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton back;
	private TextView title;
	private Context mContext;
	private String type;
	private Button sure;
	private ImageView head_icon;
	private TextView name;
	private DisplayImageOptions optionsHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auditnotpass);
		mContext = this;
		// initView must run first: initData writes into the views and uses optionsHead, which
		// initView assigns, so swapping the two calls would dereference null fields.
		initView();
		initData();
	}

	private void initView() {
		// Avatar options cache in memory and on disk, and decode as RGB_565 (2 bytes per pixel, no
		// alpha) scaled exactly to the view. The result is drawn through the project's
		// RoundedBitmapDisplayer.
		optionsHead = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(-1, 0)).build();
		title = (TextView) findViewById(R.id.title);
		back = (ImageButton) findViewById(R.id.back_btn);
		sure = (Button) findViewById(R.id.sure);
		name = (TextView) findViewById(R.id.name);
		head_icon = (ImageView) findViewById(R.id.head_icon);
	}

	private void initData() {
		type = getIntent().getStringExtra("type");
		title.setText("审核未通过");
		// An empty username leaves whatever text the layout already holds.
		if (StringUtil.isNotEmpty(Constants.userInfo.getUsername())) {
			name.setText(Constants.userInfo.getUsername());
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getUserpic())) {
			// The stored picture value goes through StringUtil.getFullUrl, and ImageLoader then
			// loads it asynchronously into head_icon.
			String furl = StringUtil.getFullUrl(Constants.userInfo.getUserpic());
			ImageLoader.getInstance().displayImage(furl, head_icon, optionsHead);
		}
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// This screen is not finished here, so pressing back from AllIdentityActivity returns
			// to it.
			Intent intent = new Intent(mContext, AllIdentityActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.back_btn:
			// overridePendingTransition is called right after finish so the closing uses the
			// right-slide pair instead of the default animation.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
}
