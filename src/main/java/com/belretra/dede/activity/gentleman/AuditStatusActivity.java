/*
 * Shows a fixed "under review" title with the current user's avatar and name, taken from the
 * global Constants.userInfo and each set only when non-empty. Confirm jumps to
 * StartShuttleActivity and clears the activities above it. Back closes this screen with a
 * right-slide animation. initView runs before initData because initData uses the views and image
 * options it assigns.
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

public class AuditStatusActivity extends BaseActivity implements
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
		setContentView(R.layout.auditstatusactivity);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		// Avatar options: memory and disk caching, RGB_565 decoding (no alpha, half the memory of
		// ARGB_8888), exact scaling to the view, and the project's RoundedBitmapDisplayer.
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
		title.setText("资料审核中");
		// The avatar is loaded asynchronously by ImageLoader. The name is set directly, and an
		// empty username leaves the layout's default text.
		if (StringUtil.isNotEmpty(Constants.userInfo.getUserpic())) {
			String furl = StringUtil.getFullUrl(Constants.userInfo.getUserpic());
			ImageLoader.getInstance().displayImage(furl, head_icon, optionsHead);
		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getUsername())) {
			name.setText(Constants.userInfo.getUsername());
		}
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			Intent intent = new Intent(mContext, StartShuttleActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if StartShuttleActivity is already in the task, every
			// activity above it, this one included, is removed instead of a second copy being
			// stacked. No custom transition is applied on this path.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.back_btn:
			// finish is followed at once by overridePendingTransition so the exit uses the
			// right-slide animation.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
}
