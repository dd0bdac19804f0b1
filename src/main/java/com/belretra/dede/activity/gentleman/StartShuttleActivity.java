/*
 * Home screen: the container gets MainMapFragment when the user's sex is "1" and LadyMapFragment
 * otherwise, and each child of the menu layout routes through onClick to the matching account
 * screen. The static shuttleActivity field exposes the live instance so other code can call
 * share(). share() runs InviteCodeShareTask, which fetches the invite link and text off the UI
 * thread and then opens SharePopupWindow. The popup's buttons call shareTo with the fetched link,
 * text and logo image, and the share SDK reports back through umShareListener and
 * onActivityResult.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.activity.lady.SetLadyInfomationActivity;
import com.belretra.dede.activity.main.HelpActivity;
import com.belretra.dede.activity.main.InviteCodeActivity;
import com.belretra.dede.fragment.LadyMapFragment;
import com.belretra.dede.fragment.MainMapFragment;
import com.belretra.dede.net.manager.InviteCodeManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;
import com.belretra.dede.widget.MyDialog;
import com.belretra.dede.widget.SharePopupWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 首页: 司机 (sex "1") 显示 MainMapFragment, 乘客显示 LadyMapFragment; 菜单打开各个账户界面
 */
public class StartShuttleActivity extends BaseActivity implements OnClickListener {
	/** 存活的首页, MyDialog 由它分享 */
	public static StartShuttleActivity shuttleActivity;

	private Context mContext;
	private LinearLayout menu;
	private SharePopupWindow sharePopupWindow;
	/**
	 * shareUrl, shareText and image are filled by InviteCodeShareTask just before the popup opens,
	 * so shareTo runs with them already set.
	 */
	private String shareUrl;
	private String shareText;
	private UMImage image;

	/**
	 * Handles the share popup's buttons: the popup is dismissed first, then the WEIXIN and
	 * WEIXIN_CIRCLE buttons share, while the third button only shows a not-available toast.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sharePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.wxhy:
				shareTo(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.wxpyq:
				shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.wb:
				ToastUtils.show(mContext, "暂时未开通");
				break;
			}
		}
	};

	// 友盟分享监听
	private UMShareListener umShareListener = new UMShareListener() {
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startshuttlemain);
		mContext = this;
		// Published so other code can reach this screen's share() while it lives.
		shuttleActivity = this;
		menu = (LinearLayout) findViewById(R.id.menu);
		// Every direct child of the menu is a menu item handled by this activity's onClick.
		for (int i = 0; i < menu.getChildCount(); i++) {
			menu.getChildAt(i).setOnClickListener(this);
		}
		// Any sex value other than "1", including null, gets the passenger map.
		Fragment fragment = "1".equals(Constants.userInfo.getSex()) ? new MainMapFragment()
				: new LadyMapFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	@Override
	protected void onDestroy() {
		// 带 CLEAR_TOP 启动时旧实例晚于新实例销毁, 只清除自己
		if (shuttleActivity == this) {
			shuttleActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 打开或关闭菜单
	 */
	public void onActionsButtonClick() {
		// Toggles between VISIBLE and GONE; a menu that is INVISIBLE would become VISIBLE.
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The menu closes on any item click, including items that open no screen.
		menu.setVisibility(View.GONE);
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.menu_info:
			target = "1".equals(Constants.userInfo.getSex()) ? SetInfomationActivity.class
					: SetLadyInfomationActivity.class;
			break;
		case R.id.menu_identity:
			// 审核状态: 2 审核中, 3 审核未通过
			String userstatus = Constants.userInfo.getUserstatus();
			if ("2".equals(userstatus)) {
				target = AuditStatusActivity.class;
			} else if ("3".equals(userstatus)) {
				target = AuditNotPassActivity.class;
			} else {
				// Any other status, including null, opens the identity submission screen.
				target = IdentityActivity.class;
			}
			break;
		case R.id.menu_account:
			target = MyAccountActivity.class;
			break;
		case R.id.menu_order:
			target = OrderListActivity.class;
			break;
		case R.id.menu_message:
			target = MessageCenterActivity.class;
			break;
		case R.id.menu_friend:
			target = MyFriendActivity.class;
			break;
		case R.id.menu_invitecode:
			target = InviteCodeActivity.class;
			break;
		case R.id.menu_invite:
			// The invite item opens a dialog instead of a screen, so target stays null and nothing
			// is started.
			new MyDialog(mContext, R.style.update_soft).show();
			break;
		case R.id.menu_environmental:
			target = EnvironmentalActivity.class;
			break;
		case R.id.menu_help:
			target = HelpActivity.class;
			break;
		}
		// Only items mapped above start a screen; other ids do nothing beyond hiding the menu.
		if (target != null) {
			startActivity(new Intent(mContext, target));
		}
	}

	/**
	 * 分享邀请链接: 取得链接后弹出分享窗口
	 */
	public void share() {
		new InviteCodeShareTask().execute();
	}

	private void shareTo(SHARE_MEDIA media) {
		// Uses the link, text and logo fetched by InviteCodeShareTask; the title is a fixed
		// string.
		new ShareAction(mActivity).setPlatform(media)
				.setCallback(umShareListener).withTitle("\u561a\u561a")
				.withTargetUrl(shareUrl).withMedia(image)
				.withText(shareText).share();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super 把结果交给发起请求的 fragment
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share SDK so it can finish a share started here and call
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	class InviteCodeShareTask extends AsyncTask<Void, Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			// An exception leaves this default-constructed response, so onPostExecute always has a
			// non-null result to check.
			BaseNetResponse response = new BaseNetResponse();
			try {
				response = new InviteCodeManager().InviteCodeShare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result.isSuccess()) {
				// commstr1 goes through StringUtil.getFullUrl to build the share link; commstr2 is
				// the share text.
				shareUrl = StringUtil.getFullUrl(result.getCommstr1());
				shareText = result.getCommstr2();
				image = new UMImage(mContext, BitmapFactory.decodeResource(getResources(), R.drawable.logo));
				// The popup is anchored to the bottom center of the main layout, and its buttons
				// go to itemsOnClick.
				sharePopupWindow = new SharePopupWindow(StartShuttleActivity.this, itemsOnClick);
				sharePopupWindow.showAtLocation(findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				// On failure the response's cause is shown as a toast and no popup opens.
				ToastUtils.show(mContext, result.getCause());
			}
		}
	}
}
