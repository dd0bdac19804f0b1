/*
 * Shows one user's profile, whose id comes from the intent extra "id", and lets the viewer change
 * the follow relation with that user. onCreate binds views in initView, then initData sets the
 * button set from the intent extra "flag", attaches the label grid adapter and starts
 * GetFriendDetailTask. That task's onPostExecute fills the labels, the trip history, the contact
 * area and the icons from the returned FriendModel. A button tap stores a followtype and starts
 * LinkTogetherTask, which closes the screen when the server reports success. The labs list is
 * shared by labAdapter and initGrid.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.model.FriendModel;
import com.belretra.dede.net.manager.FriendManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.utils.RoundedBitmapDisplayer;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;
import com.belretra.dede.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class FriendDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton back;
	private Context mContext;
	private TextView title;
	private TextView name;
	private TextView car;
	private TextView cartype;
	private ImageView head_icon;
	private ImageView link_icon;
	private ImageView demand_icon;
	private MyGridView lab_grid;
	private Button refuse_attention;
	private Button receive_attention;
	private Button cancel_attention;
	/**
	 * Options for the head icon: cached in memory and on disc, decoded as RGB_565, stretched
	 * exactly to the view and drawn through RoundedBitmapDisplayer.
	 */
	private DisplayImageOptions optionsHead;

	private TextView linkeach;
	private TextView getNo;
	private TextView linkStatus;

	private TextView orderflag;
	private TextView hiscreatedate;
	private TextView hiscoupon;
	private TextView hisstart;
	private TextView hisend;
	private TextView hiscouponstatus;

	private LinearLayout havehis;
	private LinearLayout nothavehis;
	private View line;
	private TextView havetake;

	/**
	 * "0" for cancel or refuse, "1" for accept; set in onClick just before a LinkTogetherTask is
	 * made, because the task copies it when it is constructed.
	 */
	private String followtype;
	/**
	 * Intent extra that only decides which follow buttons are visible.
	 */
	private String flag;
	private CommonAdapter<String> labAdapter;
	/**
	 * Backing list of labAdapter; initGrid appends to it and then notifies the adapter.
	 */
	private List<String> labs = new ArrayList<String>();

	private TextView phone;
	private TextView linkNo;
	private TextView followcount;

	private TextView follow;

	/**
	 * Starts empty and is replaced by the object returned from the detail request.
	 */
	private FriendModel friendModel = new FriendModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frienddetail);
		mContext = this;
		// initView must run first, because initData uses the views it binds.
		initView();
		initData();
	}

	private void initView() {

		// 头像
		optionsHead = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(-1, 0)).build();

		// 1是好友关注2是关注别人3是被好友关注
		flag = getIntent().getStringExtra("flag");
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		name = (TextView) findViewById(R.id.name);
		head_icon = (ImageView) findViewById(R.id.head_icon);
		lab_grid = (MyGridView) findViewById(R.id.lab_grid);
		demand_icon = (ImageView) findViewById(R.id.demand_icon);

		refuse_attention = (Button) findViewById(R.id.refuse_attention);
		receive_attention = (Button) findViewById(R.id.receive_attention);
		cancel_attention = (Button) findViewById(R.id.cancel_attention);

		linkNo = (TextView) findViewById(R.id.linkNo);
		link_icon = (ImageView) findViewById(R.id.link_icon);
		getNo = (TextView) findViewById(R.id.getNo);
		linkStatus = (TextView) findViewById(R.id.linkStatus);

		hiscreatedate = (TextView) findViewById(R.id.hiscreatedate);
		hiscoupon = (TextView) findViewById(R.id.hiscoupon);
		hiscouponstatus = (TextView) findViewById(R.id.hiscouponstatus);
		hisstart = (TextView) findViewById(R.id.start);
		hisend = (TextView) findViewById(R.id.end);
		havehis = (LinearLayout) findViewById(R.id.havehis);
		nothavehis = (LinearLayout) findViewById(R.id.nothavehis);
		line = findViewById(R.id.havehisline);
		havetake = (TextView) findViewById(R.id.havetake);
		linkeach = (TextView) findViewById(R.id.linkeach);
		car = (TextView) findViewById(R.id.car);
		cartype = (TextView) findViewById(R.id.cartype);
	}

	private void initGrid() {
		String lab = friendModel.getLabels();
		// Labels arrive as one comma-separated string, so "a,b,c" gives three grid cells;
		// String.split drops trailing empty pieces, so "a,b," still gives two.
		String[] item = lab.split(",");
		for (int i = 0; i < item.length; i++) {
			// Entries are appended without clearing, so each call adds the labels again after any
			// already present.
			labs.add(item[i]);
		}
		// Needs labAdapter to exist, which holds because initData creates it before it starts the
		// task that calls this method.
		labAdapter.notifyDataSetChanged();
	}

	private void initData() {

		flag = getIntent().getStringExtra("flag");

		// 1是好友关注2是关注别人3是被好友关注
		if ("3".equals(flag)) {
			refuse_attention.setVisibility(View.VISIBLE);
			receive_attention.setVisibility(View.VISIBLE);
			cancel_attention.setVisibility(View.GONE);
		} else if ("1".equals(flag)) {
			refuse_attention.setVisibility(View.GONE);
			receive_attention.setVisibility(View.GONE);
			cancel_attention.setVisibility(View.VISIBLE);
		} else if ("2".equals(flag)) {
			refuse_attention.setVisibility(View.GONE);
			receive_attention.setVisibility(View.GONE);
			cancel_attention.setVisibility(View.VISIBLE);
		}
		title.setText("乘客信息");
		// Each label cell gets white text on the lab_kuang background.
		labAdapter = new CommonAdapter<String>(mContext, labs,
				R.layout.newlabs_list) {
			@Override
			public void convert(ViewHolder holder, String t) {
				holder.setText(R.id.lab, t);
				holder.setTextColor(R.id.lab, Color.parseColor("#ffffff"));
				holder.setBackgroundRes(R.id.lab, R.drawable.lab_kuang);
			}

		};

		lab_grid.setAdapter(labAdapter);

		back.setOnClickListener(this);
		refuse_attention.setOnClickListener(this);
		receive_attention.setOnClickListener(this);
		cancel_attention.setOnClickListener(this);

		// The details are loaded off the UI thread; the views are filled in onPostExecute.
		new GetFriendDetailTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_attention:
			// Cancel and refuse send the same followtype "0"; only accept sends "1".
			followtype = "0";
			new LinkTogetherTask().execute();
			break;
		case R.id.refuse_attention:
			followtype = "0";
			new LinkTogetherTask().execute();
			break;
		case R.id.receive_attention:
			followtype = "1";
			new LinkTogetherTask().execute();
			break;
		case R.id.backtolist:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		}

	}

	/**
	 * 获取好友详细信息task
	 * 
	 */
	class GetFriendDetailTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			// If the request throws, this empty response is returned instead of null, so
			// onPostExecute still runs its isSuccess check on it.
			BaseNetResponse response = new BaseNetResponse();
			try {
				response = new FriendManager()
						.GetFriendDetail(getIntent().getStringExtra("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// The cast relies on getCommobj holding a FriendModel on success.
					friendModel = (FriendModel) result.getCommobj();
					initGrid();
					linkNo.setText(friendModel.getFollowcount());
					car.setText(friendModel.getCar());
					cartype.setText(friendModel.getCartype());
					// Orderflag "0" hides the history block and shows a text chosen by the
					// relation flag: "0" or "3" gives one message and every other value gives the
					// other. Any other orderflag shows the date, coupon amount, start and end.
					if (friendModel.getOrderflag().equals("0")) {
						havehis.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
						nothavehis.setVisibility(View.VISIBLE);
						if (friendModel.getFlag().equals("0")
								|| friendModel.getFlag().equals("3")) {
							havetake.setText("你还没坐过他的车\n关注他试试");
						} else {
							havetake.setText("她没坐过你的车");
						}

					} else {
						havehis.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						nothavehis.setVisibility(View.GONE);
						hiscreatedate.setText(friendModel.getCreateDate());
						hiscoupon.setText(friendModel.getCoupon() + "元");
						hisstart.setText("出发：" + friendModel.getStart());
						hisend.setText("目的：" + friendModel.getEnd());
						// The coupon status label is shown only when couponstatus is "1".
						if (friendModel.getCouponstatus().equals("1")) {
							hiscouponstatus.setVisibility(View.VISIBLE);
						} else {
							hiscouponstatus.setVisibility(View.GONE);
						}
					}

					// The relation flag picks the contact area: "1" shows the phone in linkeach,
					// "3" shows linkStatus with the user's name, "0" and "2" hide both, and other
					// values leave both unchanged.
					if (friendModel.getFlag().equals("0")) {
						linkStatus.setVisibility(View.GONE);
						linkeach.setVisibility(View.GONE);
					} else if (friendModel.getFlag().equals("1")) {
						linkStatus.setVisibility(View.GONE);
						linkeach.setVisibility(View.VISIBLE);
						linkeach.setText(friendModel.getPhone());
					} else if (friendModel.getFlag().equals("2")) {
						linkStatus.setVisibility(View.GONE);
						linkeach.setVisibility(View.GONE);
					} else if (friendModel.getFlag().equals("3")) {
						linkStatus.setVisibility(View.VISIBLE);
						linkeach.setVisibility(View.GONE);
						linkStatus.setText(friendModel.getName()
								+ "关注了你 互相关注的好友可以查看彼此联系方式");
					}

					// Count and rate are joined as strings exactly as returned, with no
					// formatting.
					getNo.setText("共嘚嘚" + friendModel.getCount() + "次，红包被收取率"
							+ friendModel.getRate());
					name.setText(friendModel.getName());

					// Flags "1" and "2" switch the link icon to link_on; other flags keep the
					// layout's icon.
					if (friendModel.getFlag().equals("1")
							|| friendModel.getFlag().equals("2")) {
						link_icon.setImageResource(R.drawable.link_on);
					}
					if (StringUtil.isNotEmpty(friendModel.getIcon())) {
						// The icon path is expanded to a full URL and loaded asynchronously into
						// the round head view.
						String furl = StringUtil.getFullUrl(friendModel
								.getIcon());
						ImageLoader.getInstance().displayImage(furl, head_icon,
								optionsHead);
					}

					if (StringUtil.isNotEmpty(friendModel.getPositionid())) {

						// Each of the position ids 313 to 318 selects one demand icon; any other
						// non-empty id keeps the layout's icon.
						if (friendModel.getPositionid().equals("313")) {
							demand_icon
									.setImageResource(R.drawable.environment_icon);
						} else if (friendModel.getPositionid().equals("314")) {
							demand_icon.setImageResource(R.drawable.talk_icon);
						} else if (friendModel.getPositionid().equals("315")) {
							demand_icon.setImageResource(R.drawable.hire_icon);
						} else if (friendModel.getPositionid().equals("316")) {
							demand_icon.setImageResource(R.drawable.funny_icon);
						} else if (friendModel.getPositionid().equals("317")) {
							demand_icon
									.setImageResource(R.drawable.chance_icon);
						} else if (friendModel.getPositionid().equals("318")) {
							demand_icon.setImageResource(R.drawable.car_icon);
						}

					}

				} else {
					// A failed response shows a toast; a null result shows nothing.
					ToastUtils.show(mContext, "好友详情获取失败");
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the follow change. followtype is copied when the task is made, so each task sends the
	 * choice of its own tap.
	 */
	class LinkTogetherTask extends AsyncTask<Void, Void, BaseNetResponse> {
		String followtype = FriendDetailActivity.this.followtype;

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				// Sends the user id from the intent together with this task's own copy of
				// followtype.
				response = new FriendManager().LinkTogether(
						getIntent().getStringExtra("id"), followtype);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// On success the screen closes without reloading the details.
					finish();
				} else {
					ToastUtils.show(mContext, "关注数据获取失败");
				}
			}
			super.onPostExecute(result);
		}
	}

}
