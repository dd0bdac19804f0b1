/*
 * Shows a full-screen, three-page swipe intro whose last page opens RegisterActivity, with a row
 * of dot indicators that follows the current page. onCreate builds the adapter, then the pages,
 * then the dots. The page-change listener recolours the dots held in mDotViews.
 */
package com.belretra.dede.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belretra.dede.R;
import com.belretra.dede.adatper.WelcomeAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
	private Context mContext;
	private WelcomeAdapter mAdapter;
	private List<ImageView> mDotViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView in initView, because window features cannot be
		// requested once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = this;
		// initData must come first because initView hands the pages to mAdapter, which would still
		// be null otherwise; initDots must come after initView because it looks up the dots
		// container in the layout that initView sets.
		initData();
		initView();
		initDots();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.homepageactivity);
		ViewPager viewPaper = (ViewPager) findViewById(R.id.vp_start_welcome);
		LayoutInflater inflater = getLayoutInflater();
		List<View> list = new ArrayList<View>();
		ImageView one = (ImageView) inflater.inflate(R.layout.welcome_item, null);
		one.setBackgroundResource(R.drawable.homepage_one);
		list.add(one);
		ImageView twe = (ImageView) inflater.inflate(R.layout.welcome_item, null);
		twe.setBackgroundResource(R.drawable.homepage_two);
		list.add(twe);
		ImageView three = (ImageView) inflater.inflate(R.layout.welcome_item, null);
		three.setBackgroundResource(R.drawable.homepage_three);
		list.add(three);
		// Only the third page responds to taps. finish removes this screen, so pressing back from
		// RegisterActivity does not return to the intro.
		three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, RegisterActivity.class);
				startActivity(intent);
				finish();
			}
		});
		mAdapter.setData(list);
		viewPaper.setAdapter(mAdapter);
		viewPaper.setOnPageChangeListener(listener);
	}

	private void initDots() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.dots);
		mDotViews = new ArrayList<ImageView>();
		// Three dots, one for each page added in initView; the first starts orange to match page
		// 0, which the pager shows first.
		for (int i = 0; i < 3; i++) {
			ImageView image = new ImageView(mContext);
			image.setPadding(8, 0, 8, 0);
			if (i == 0) {
				image.setImageResource(R.drawable.orangepoint);
			} else {
				image.setImageResource(R.drawable.whitepoint);
			}
			mDotViews.add(image);
			layout.addView(image);
		}
	}

	/**
	 * Assigned when the field is initialised, so it already exists when onCreate calls initView to
	 * attach it.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Example: swiping to page 2 makes dot 2 orange and turns dots 0 and 1 white.
			for (int i = 0; i < mDotViews.size(); i++) {
				if (i == position) {
					mDotViews.get(i).setImageResource(R.drawable.orangepoint);
				} else {
					mDotViews.get(i).setImageResource(R.drawable.whitepoint);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	};

	private void initData() {
		mAdapter = new WelcomeAdapter();
	}

}
