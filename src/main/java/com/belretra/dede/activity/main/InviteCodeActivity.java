/*
 * Shows the user's own invite code, lets them enter someone else's code, and shares an invite link
 * through the social share library. onCreate starts GetUserInviteCode and InviteCodeShareTask
 * together. The first chooses which layouts are visible from the returned status, and the second
 * fills shareUrl and shareText. The sure button opens SharePopupWindow, whose items build a
 * ShareAction from those two fields and the logo image, and umShareListener reports each outcome
 * as a toast. The submit button runs UseInviteCode, which on success puts the views in the same
 * state as status "3".
 */
package com.belretra.dede.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.model.InviteCodeModel;
import com.belretra.dede.net.manager.InviteCodeManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;
import com.belretra.dede.widget.SharePopupWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class InviteCodeActivity extends BaseActivity implements
		OnClickListener {
	private ImageButton back;
	private TextView title;
	private TextView error;
	private TextView invitecode;
	private EditText setinvitecode;
	private ImageView logo;

	private LinearLayout empty_layout;
	private LinearLayout have_layout;

	private LinearLayout reward_layout;
	private RelativeLayout setinvitecode_layout;

	private Button submit;
	private Button sure;
	private Context mContext;
	/**
	 * Created anew on each tap of the sure button. itemsOnClick dismisses it before acting, so
	 * this field only needs to hold the latest instance.
	 */
	private SharePopupWindow sharePopupWindow;
	/**
	 * shareUrl and shareText are set only when InviteCodeShareTask succeeds. A share started
	 * earlier, or after a failed request, is built with whatever they hold at that moment, which
	 * is null at start.
	 */
	private String shareUrl;
	private String shareText;
	/**
	 * Starts as an empty model and is replaced by the server's object when GetUserInviteCode
	 * succeeds.
	 */
	private InviteCodeModel inviteCodeModel = new InviteCodeModel();

	/**
	 * The logo bitmap wrapped for sharing. It is built once in initData and attached to the two
	 * popup items that share.
	 */
	private UMImage image;
	/**
	 * Handles the share popup's items. The first two build the same share and differ only in the
	 * SHARE_MEDIA platform, while R.id.wb only shows a toast. The popup is dismissed first for
	 * every id, including unknown ones.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sharePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.wxhy:
				new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(umShareListener).withTitle("\u561a\u561a")
						.withTargetUrl(shareUrl).withMedia(image)
						.withText(shareText).share();
				break;
			case R.id.wxpyq:
				new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener).withTitle("\u561a\u561a")
						.withTargetUrl(shareUrl).withMedia(image)
						.withText(shareText).share();
				break;

			case R.id.wb:
				ToastUtils.show(mContext, "暂时未开通");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitecodeactivity);
		mContext = this;
		initView();
		initData();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageButton) findViewById(R.id.back_btn);
		error = (TextView) findViewById(R.id.error);
		invitecode = (TextView) findViewById(R.id.invitecode);
		setinvitecode = (EditText) findViewById(R.id.setinvitecode);
		submit = (Button) findViewById(R.id.submit);
		sure = (Button) findViewById(R.id.sure);
		logo = (ImageView) findViewById(R.id.logo);

		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
		have_layout = (LinearLayout) findViewById(R.id.have_layout);

		reward_layout = (LinearLayout) findViewById(R.id.reward_layout);
		setinvitecode_layout = (RelativeLayout) findViewById(R.id.setinvitecode_layout);

	}

	/**
	 * Wires the listeners, builds the share image and then starts both network tasks. Each task
	 * updates only its own fields, so neither depends on the other finishing first.
	 */
	private void initData() {
		title.setText("邀请码");
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		submit.setOnClickListener(this);

		// 友盟分享
		image = new UMImage(mContext, BitmapFactory.decodeResource(
				this.getResources(), R.drawable.logo));

		new GetUserInviteCode().execute();
		new InviteCodeShareTask().execute();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sure:
			// 显示窗口，设置layout在PopupWindow中显示的位置
			sharePopupWindow = new SharePopupWindow((Activity) mContext,
					itemsOnClick);
			// Anchored at the bottom centre of the R.id.main view from this activity's layout.
			sharePopupWindow
					.showAtLocation(
							((Activity) mContext).findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.back_btn:
			// overridePendingTransition follows finish so that the right-slide animation applies
			// to this exit.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case R.id.submit:
			// UseInviteCode reads the code from the input field while its background step runs.
			new UseInviteCode().execute();
			break;

		default:
			break;
		}

	}

	// 友盟分享
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media) {
			new ShareAction(mActivity).setPlatform(media)
					.setCallback(umShareListener).withTitle("\u561a\u561a")
					.withTargetUrl(shareUrl).withText(shareText).share();
		}
	};

	// 友盟分享监听
	UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT)
					.show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result on to UMShareAPI, so the share library can complete flows it started
		// from this activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the user's own invite code and status. doInBackground falls back to a fresh
	 * BaseNetResponse when the manager throws.
	 */
	class GetUserInviteCode extends AsyncTask<Void, Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				InviteCodeManager codeManager = new InviteCodeManager();
				response = codeManager.UserInviteCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result == null) {
				;
			} else if (result.isSuccess()) {
				inviteCodeModel = (InviteCodeModel) result.getCommobj();
				// Status "4" shows empty_layout, and any other status shows have_layout. Within
				// that, "3" shows the logo and hides the entry and reward rows, and "1" shows both
				// rows and hides the logo. Any other value leaves those three views as they were.
				if (inviteCodeModel.getStatus().equals("4")) {// 没有领取口令
					empty_layout.setVisibility(View.VISIBLE);
					have_layout.setVisibility(View.GONE);
				} else {// 已经有邀请码
					empty_layout.setVisibility(View.GONE);
					have_layout.setVisibility(View.VISIBLE);
					if (inviteCodeModel.getStatus().equals("3")) {// 已经输入过邀请码
						logo.setVisibility(View.VISIBLE);
						setinvitecode_layout.setVisibility(View.GONE);
						reward_layout.setVisibility(View.GONE);
					} else if (inviteCodeModel.getStatus().equals("1")) {
						// 正常情况
						logo.setVisibility(View.GONE);
						setinvitecode_layout.setVisibility(View.VISIBLE);
						reward_layout.setVisibility(View.VISIBLE);
					}

				}
				// Runs for every successful status, including "4", so the code text is set even
				// while have_layout is hidden.
				invitecode.setText(inviteCodeModel.getCode());
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the link and text used by every share. On failure the server's cause is shown as a
	 * toast and the two fields keep their previous values.
	 */
	class InviteCodeShareTask extends AsyncTask<Void, Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				InviteCodeManager codeManager = new InviteCodeManager();
				response = codeManager.InviteCodeShare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result == null) {
				;
			} else if (result.isSuccess()) {
				// commstr1 goes through StringUtil.getFullUrl before use, while commstr2 is used
				// as is.
				shareUrl = StringUtil.getFullUrl(result.getCommstr1());
				shareText = result.getCommstr2();
			} else {
				ToastUtils.show(mContext, result.getCause());
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the entered code. On success it gives the same view state as status "3", which hides
	 * the entry row so the code can't be submitted again from this screen.
	 */
	class UseInviteCode extends AsyncTask<Void, Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				InviteCodeManager codeManager = new InviteCodeManager();
				response = codeManager.UseCode(setinvitecode.getText()
						.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result == null) {
				;
			} else if (result.isSuccess()) {
				ToastUtils.show(mContext, "输入成功，\n恭喜你获得5元奖励");
				logo.setVisibility(View.VISIBLE);
				setinvitecode_layout.setVisibility(View.GONE);
				reward_layout.setVisibility(View.GONE);
			} else {
				ToastUtils.show(mContext, result.getCause());
			}
			super.onPostExecute(result);
		}
	}

}
