/*
 * Shows the signed-in user's carbon-emission summary, a ranking table and the user's labels, and
 * lets the user share a link to WeChat. onCreate finds the views, fills the avatar, name and
 * adapters from Constants.userInfo, and starts three background requests. Their onPostExecute
 * callbacks write into the views and into the fields shareUrl and shareText. Tapping the share
 * text opens a SharePopupWindow whose item clicks build an Umeng ShareAction from those fields and
 * the logo image, and onActivityResult hands results back to the Umeng SDK. Until ShareTask has
 * finished successfully, shareUrl and shareText are still null when a share is started.
 */
package com.belretra.dede.activity.gentleman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.model.RankingEnvModel;
import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.manager.UserManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.utils.RoundedBitmapDisplayer;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;
import com.belretra.dede.widget.CartListView;
import com.belretra.dede.widget.MyGridView;
import com.belretra.dede.widget.SharePopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentalActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageButton back;
	private ImageView head_icon;
	private TextView name;
	private TextView trip, alltrip, emission, allemission;
	private TextView ranking;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Avatar options: cached in memory and on disk, decoded as RGB_565, scaled exactly to the view
	 * and drawn through RoundedBitmapDisplayer.
	 */
	private DisplayImageOptions optionsHead;
	private CommonAdapter<String> labAdapter;// 标签
	private MyGridView lab_grid;
	/**
	 * Backing list of labAdapter, filled once by initGrid from the comma-separated label string.
	 */
	private List<String> labs = new ArrayList<String>();
	private CartListView listView;
	private CommonAdapter<RankingEnvModel> rankadapter;
	/**
	 * Backing list of rankadapter, refilled in place by CarbonInfoListTask.
	 */
	private List<RankingEnvModel> rankingEnvModels = new ArrayList<RankingEnvModel>();
	private TextView share;
	/**
	 * Holds the most recently opened popup so itemsOnClick can dismiss it; null until the share
	 * text is first tapped.
	 */
	private SharePopupWindow sharePopupWindow;

	/**
	 * Logo bitmap attached as media to every share built in this activity.
	 */
	private UMImage image;// 微信分享图片
	private String shareUrl;
	private String shareText;
	private SHARE_MEDIA[] displaylist = { SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.environmentalactivity);
		mContext = this;
		mActivity = this;
		// Order matters: initData uses the views found by initView, and initGrid notifies
		// labAdapter, which only exists once initData has run.
		initView();
		initData();
		initGrid();
	}

	private void initView() {
		optionsHead = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(-1, 0)).build();
		title = (TextView) findViewById(R.id.title);
		back = (ImageButton) findViewById(R.id.back_btn);
		name = (TextView) findViewById(R.id.name);
		head_icon = (ImageView) findViewById(R.id.head_icon);
		lab_grid = (MyGridView) findViewById(R.id.lab_grid);
		trip = (TextView) findViewById(R.id.trip);
		alltrip = (TextView) findViewById(R.id.alltrip);
		emission = (TextView) findViewById(R.id.emission);
		allemission = (TextView) findViewById(R.id.allemission);
		ranking = (TextView) findViewById(R.id.ranking);
		listView = (CartListView) findViewById(R.id.envirList);
		share = (TextView) findViewById(R.id.detils);
		// Decoded once here and reused for each share.
		image = new UMImage(mContext, BitmapFactory.decodeResource(
				getResources(), R.drawable.logo));

	}

	private void initData() {
		title.setText("嘚嘚");
		share.setText("分享");
		share.setVisibility(View.VISIBLE);
		share.setTextSize(15);
		share.setTextColor(Color.parseColor("#353535"));
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		// Avatar and name are set only when the stored values are non-empty, otherwise the layout
		// defaults remain; the avatar path is expanded to a full URL before loading.
		if (StringUtil.isNotEmpty(Constants.userInfo.getUserpic())) {
			String furl = StringUtil
					.getFullUrl(Constants.userInfo.getUserpic());
			ImageLoader.getInstance().displayImage(furl, head_icon, optionsHead);

		}
		if (StringUtil.isNotEmpty(Constants.userInfo.getUsername())) {
			name.setText(Constants.userInfo.getUsername());
		}
		labAdapter = new CommonAdapter<String>(mContext, labs,
				R.layout.lab_list) {

			@Override
			public void convert(ViewHolder holder, String t) {
				holder.setText(R.id.lab, t);
				holder.setTextColor(R.id.lab, Color.parseColor("#ffffff"));
				holder.setBackgroundRes(R.id.lab, R.drawable.lab_kuang);
			}
		};
		lab_grid.setAdapter(labAdapter);

		// Each ranking row shows the order, user name, distance and total emission of one
		// RankingEnvModel.
		rankadapter = new CommonAdapter<RankingEnvModel>(mContext,
				rankingEnvModels, R.layout.environment_list) {

			@Override
			public void convert(ViewHolder holder, RankingEnvModel t) {
				holder.setText(R.id.one, t.getForder());
				holder.setText(R.id.one_name, t.getUsername());
				holder.setText(R.id.one_trip, t.getUserdistance());
				holder.setText(R.id.one_emission, t.getUserctotal());
			}
		};
		listView.setAdapter(rankadapter);
		// The three requests do not depend on each other; each writes only its own views or fields
		// when it completes.
		new CarbonInfoTask().execute();
		new CarbonInfoListTask().execute();
		new ShareTask().execute();
	}

	class ShareTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				UserManager userManager = new UserManager();
				response = userManager.Share();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// On success commstr1 becomes the share link, expanded to a full URL, and commstr2 the
			// share text; otherwise both keep their previous values, null on first load.
			if (result != null) {
				if (result.isSuccess()) {
					String furl = StringUtil
							.getFullUrl(result.getCommstr1());
					shareUrl = furl;
					shareText=result.getCommstr2();
				}
			}
			super.onPostExecute(result);
		}

	}

	class CarbonInfoTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				UserManager userManager = new UserManager();
				response = userManager.CarbonInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					UserInfo userInfo = new UserInfo();
					// The response carries a UserInfo in commobj, whose distance, emission, user
					// totals and order fill the five text views.
					userInfo = (UserInfo) result.getCommobj();
					trip.setText(userInfo.getDistance());
					emission.setText(userInfo.getCtotal());
					alltrip.setText(userInfo.getUserdistance());
					allemission.setText(userInfo.getUserctotal());
					ranking.setText(userInfo.getForder());

				} else {
					// A failed response shows a toast, while a null result is ignored silently.
					ToastUtils.show(mContext, "获取碳排放信息失败");
				}
			}
			super.onPostExecute(result);
		}

	}

	class CarbonInfoListTask extends
			AsyncTask<Void, Void, NetListResponse<RankingEnvModel>> {

		@Override
		protected NetListResponse<RankingEnvModel> doInBackground(Void... params) {
			NetListResponse<RankingEnvModel> response = new NetListResponse<RankingEnvModel>();
			try {
				UserManager userManager = new UserManager();
				response = userManager.CarbonInfoList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<RankingEnvModel> result) {
			if (result != null) {
				if (result.isSuccess()) {
					// The list is emptied and refilled rather than replaced, because rankadapter
					// was built over this same list object.
					rankingEnvModels.clear();
					rankingEnvModels.addAll(result.getList());
					rankadapter.notifyDataSetChanged();

				} else {
					ToastUtils.show(mContext, "获取碳排放列表失败");
				}
			}
			super.onPostExecute(result);
		}

	}

	private void initGrid() {
		String[] item;
		// Labels are split on commas: "a,b" gives the two labels "a" and "b". String.split drops
		// trailing empty pieces, so "a,b," gives the same two.
		item = Constants.userInfo.getLabels().split(",");
		for (int i = 0; i < item.length; i++) {
			labs.add(item[i]);
		}
		labAdapter.notifyDataSetChanged();
	}

	/** 分享按钮点击事件 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is closed before dispatch, for every item including the unavailable one.
			sharePopupWindow.dismiss();
			switch (v.getId()) {
			// The WeChat Moments and WeChat friend branches differ only in platform; both send the
			// title, link, logo and text and report the outcome to umShareListener.
			case R.id.wxpyq:
				new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener).withTitle("嘚嘚").withTargetUrl(shareUrl)
				.withMedia(image).withText(shareText).share();
				break;
			case R.id.wxhy:
				new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(umShareListener).withTitle("嘚嘚")
				.withTargetUrl(shareUrl).withMedia(image)
				.withText(shareText).share();
				break;
			case R.id.wb:
				// This item only shows a not-yet-available toast.
				ToastUtils.show(mContext, "暂时未开通");
				break;
			default:
				break;
			}
		}

	};

	// 友盟分享面板监听回调

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media) {
			// Sends the same content as itemsOnClick to whichever platform the share board
			// reports.
			new ShareAction(mActivity).setPlatform(media)
			.setCallback(umShareListener).withTitle("嘚嘚")
			.withTargetUrl(shareUrl).withMedia(image)
			.withText(shareText).share();
		}
	};

	/**
	 * Each outcome shows a short toast naming the platform.
	 */
	UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

			Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			// Back closes the screen with a slide-right transition.
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.detils:
			// A new popup is created on every tap and anchored at the bottom centre of the
			// R.id.main view.
			sharePopupWindow = new SharePopupWindow((Activity) mContext,
					itemsOnClick);
			sharePopupWindow.showAtLocation(
					((Activity) mContext).findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Umeng SDK needs this forwarded result to complete shares that pass through another
		// app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
