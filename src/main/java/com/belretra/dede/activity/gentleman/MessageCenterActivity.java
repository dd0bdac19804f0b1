/*
 * Activity that shows four collapsible message lists, keyed by the type codes "1" to "4" sent to
 * MessageManager, and fills each list 10 rows at a time. onCreate binds views in initView, then
 * initData builds the load-more footers and adapters, attaches every listener and starts the
 * unread-count fetch and the first page of type "1". Tapping a header clears that list, resets its
 * paging and fetches page 1. A footer tap fetches the next page, and a long press runs a delete
 * after confirmation. Each type has a model list, a page number and a counter; the click handlers
 * and the AsyncTask callbacks read and write these on the UI thread, and doInBackground reads the
 * page number.
 */
package com.belretra.dede.activity.gentleman;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.activity.lady.OrderDetailActivity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.model.MessageModel;
import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.manager.MessageManager;
import com.belretra.dede.net.manager.UserManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.utils.AppUtil;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;
import com.belretra.dede.widget.CartListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves the back button and the four headers, and one onItemClick serves the four
 * lists; both tell the source apart by view id.
 */
public class MessageCenterActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private Context mContext;
	private ImageButton back;
	private TextView title;
	private TextView orderdetailsNo;
	private TextView frienddetailsNo;
	private TextView accountdetailsNo;
	private TextView systemdetailsNo;
	private RelativeLayout orderdetails_layout;
	private RelativeLayout frienddetails_layout;
	private RelativeLayout accountdetails_layout;
	private RelativeLayout systemdetails_layout;
	private CartListView orderdetailslist;
	private CartListView frienddetailslist;
	private CartListView accountdetailslist;
	private CartListView systemetailslist;
	private Boolean first;
	private CommonAdapter<MessageModel> orderadaAdapter;
	private CommonAdapter<MessageModel> friendadaAdapter;
	private CommonAdapter<MessageModel> accountadaAdapter;
	private CommonAdapter<MessageModel> systemadaAdapter;
	/**
	 * Each adapter is built over one of these lists, so they are changed in place with clear,
	 * addAll or remove followed by notifyDataSetChanged. Reassigning a list would cut it off from
	 * its adapter.
	 */
	private List<MessageModel> orderModels = new ArrayList<MessageModel>();
	private List<MessageModel> friendModels = new ArrayList<MessageModel>();
	private List<MessageModel> accountModels = new ArrayList<MessageModel>();
	private List<MessageModel> systemModels = new ArrayList<MessageModel>();
	/**
	 * Rows requested so far for each type: 10 per page up to the page last loaded. It is compared
	 * with the server total.
	 */
	private int orderaddNo = 0;
	private int friendaddNo = 0;
	private int accountaddNo = 0;
	private int systemaddNo = 0;
	/**
	 * Page numbers start at 1. A footer tap raises one before its task runs, and a header tap sets
	 * it back to 1.
	 */
	private int orderpageNo = 1;
	private int friendpageNo = 1;
	private int accountpageNo = 1;
	private int systempageNo = 1;
	/**
	 * Footer views are created in code rather than inflated. Each stays GONE with zero height
	 * until a response shows that the server holds more rows than have been requested.
	 */
	private TextView addordermore;
	private TextView addfriendmore;
	private TextView addaccountmore;
	private TextView addsystemmore;
	/**
	 * Shared by the order, friend and account adapters to load head icons, with memory and disk
	 * caching switched on.
	 */
	private BitmapUtils mBitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagecenteractivity);
		mContext = this;
		// initView must run first, because initData uses the views and footers it assigns.
		initView();
		initData();
	}

	/**
	 * Creates the image loader and the four footer TextViews and looks up the layout views. No
	 * listeners are attached here.
	 */
	private void initView() {
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configMemoryCacheEnabled(true);
		mBitmapUtils.configDiskCacheEnabled(true);
		addordermore = new TextView(mContext);
		addfriendmore = new TextView(mContext);
		addaccountmore = new TextView(mContext);
		addsystemmore = new TextView(mContext);
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		orderdetailsNo = (TextView) findViewById(R.id.orderdetailsNo);
		frienddetailsNo = (TextView) findViewById(R.id.frienddetailsNo);
		accountdetailsNo = (TextView) findViewById(R.id.accountdetailsNo);
		systemdetailsNo = (TextView) findViewById(R.id.systemdetailsNo);
		orderdetails_layout = (RelativeLayout) findViewById(R.id.orderdetails_layout);
		frienddetails_layout = (RelativeLayout) findViewById(R.id.frienddetails_layout);
		accountdetails_layout = (RelativeLayout) findViewById(R.id.accountdetails_layout);
		systemdetails_layout = (RelativeLayout) findViewById(R.id.systemdetails_layout);
		orderdetailslist = (CartListView) findViewById(R.id.orderdetailslist);
		frienddetailslist = (CartListView) findViewById(R.id.frienddetailslist);
		accountdetailslist = (CartListView) findViewById(R.id.accountdetailslist);
		systemetailslist = (CartListView) findViewById(R.id.systemetailslist);
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void initData() {
		title.setText("消息通知");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The footer is given the full screen width so its centred text sits in the middle of the
		// row.
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		addordermore.setText("点击加载更多");
		addordermore.setWidth(screenWidth);
		addordermore.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// GONE together with a max height of 0 keeps the footer from taking space. onPostExecute
		// later gives it a 30dp height when more rows exist.
		addordermore.setVisibility(View.GONE);
		addordermore.setMaxHeight(0);
		addordermore.setPadding(0, 5, 0, 0);
		addfriendmore.setText("点击加载更多");
		addfriendmore.setWidth(screenWidth);
		addfriendmore.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		addfriendmore.setVisibility(View.GONE);
		addfriendmore.setMaxHeight(0);
		addfriendmore.setPadding(0, 5, 0, 0);
		addaccountmore.setText("点击加载更多");
		addaccountmore.setWidth(screenWidth);
		addaccountmore.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		addaccountmore.setVisibility(View.GONE);
		addaccountmore.setMaxHeight(0);
		addaccountmore.setPadding(0, 5, 0, 0);
		addsystemmore.setText("点击加载更多");
		addsystemmore.setWidth(screenWidth);
		addsystemmore.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		addsystemmore.setVisibility(View.GONE);
		addsystemmore.setMaxHeight(0);
		addsystemmore.setPadding(0, 5, 0, 0);
		// Adapters are created before they are attached. Footers are added before setAdapter,
		// which older ListView versions require.
		setAdapter();
		orderdetailslist.addFooterView(addordermore);
		frienddetailslist.addFooterView(addfriendmore);
		accountdetailslist.addFooterView(addaccountmore);
		systemetailslist.addFooterView(addsystemmore);
		orderdetailslist.setAdapter(orderadaAdapter);
		frienddetailslist.setAdapter(friendadaAdapter);
		accountdetailslist.setAdapter(accountadaAdapter);
		systemetailslist.setAdapter(systemadaAdapter);
		// The activity handles item clicks for all four lists, and onItemClick switches on the
		// parent's id.
		orderdetailslist.setOnItemClickListener(this);
		frienddetailslist.setOnItemClickListener(this);
		accountdetailslist.setOnItemClickListener(this);
		systemetailslist.setOnItemClickListener(this);
		back.setOnClickListener(this);
		orderdetails_layout.setOnClickListener(this);
		frienddetails_layout.setOnClickListener(this);
		accountdetails_layout.setOnClickListener(this);
		systemdetails_layout.setOnClickListener(this);
		addordermore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page is raised before the task starts so doInBackground reads the new value.
				// Since it is no longer 1, onPostExecute appends; page 2, for example, asks for
				// rows 11 to 20.
				orderpageNo++;
				new MessageListTask("1").execute();
			}
		});
		addfriendmore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				friendpageNo++;
				new MessageListTask("2").execute();
			}
		});
		addaccountmore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				accountpageNo++;
				new MessageListTask("3").execute();

			}
		});
		addsystemmore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				systempageNo++;
				new MessageListTask("4").execute();
			}
		});
		// The position indexes the model list directly. Returning true consumes the long press, so
		// no item click follows it.
		orderdetailslist.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				DeleteDlalog(orderModels.get(position).getPkid(), position, "1");
				return true;
			}
		});
		frienddetailslist.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				DeleteDlalog(friendModels.get(position).getPkid(), position, "2");
				return true;
			}
		});
		accountdetailslist.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				DeleteDlalog(accountModels.get(position).getPkid(), position, "3");
				return true;
			}
		});
		systemetailslist.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				DeleteDlalog(systemModels.get(position).getPkid(), position, "4");
				return true;
			}
		});
		// Only unread counts and type "1" load at start; the other types load when their header is
		// tapped.
		new NotReadDataTask().execute();
		new MessageListTask("1").execute();

	}

	/**
	 * All four adapters use the message_list row. The time field is characters 11 to 15 of
	 * createDate, which is HH:mm for a value shaped yyyy-MM-dd HH:mm:ss. A createDate shorter than
	 * 16 characters throws StringIndexOutOfBoundsException while the row is bound.
	 */
	private void setAdapter() {
		orderadaAdapter = new CommonAdapter<MessageModel>(mContext, orderModels,
				R.layout.message_list) {
			@Override
			public void convert(ViewHolder holder, MessageModel t) {
				holder.setText(R.id.name, t.getName());
				holder.setText(R.id.content, t.getContent());
				holder.setText(R.id.time, t.getCreateDate().substring(11, 16));
				// The icon path is made absolute by StringUtil.getFullUrl, and BitmapUtils loads
				// it into head_icon asynchronously.
				String furl=StringUtil.getFullUrl(t.getIcon());
				mBitmapUtils.display(holder.getView(R.id.head_icon),furl);
			}
		};
		friendadaAdapter = new CommonAdapter<MessageModel>(mContext, friendModels,
				R.layout.message_list) {
			@Override
			public void convert(ViewHolder holder, MessageModel t) {
				holder.setText(R.id.name, t.getName());
				holder.setText(R.id.content, t.getContent());
				holder.setText(R.id.time, t.getCreateDate().substring(11, 16));
				String furl=StringUtil.getFullUrl(t.getIcon());
				mBitmapUtils.display(holder.getView(R.id.head_icon),furl);
			}
		};
		accountadaAdapter = new CommonAdapter<MessageModel>(mContext,
				accountModels, R.layout.message_list) {
			@Override
			public void convert(ViewHolder holder, MessageModel t) {
				holder.setText(R.id.name, t.getName());
				holder.setText(R.id.content, t.getContent());
				holder.setText(R.id.time, t.getCreateDate().substring(11, 16));
				String furl=StringUtil.getFullUrl(t.getIcon());
				mBitmapUtils.display(holder.getView(R.id.head_icon),furl);
			}
		};
		systemadaAdapter = new CommonAdapter<MessageModel>(mContext,
				systemModels, R.layout.message_list) {
			@Override
			public void convert(ViewHolder holder, MessageModel t) {
				holder.setText(R.id.name, t.getName());
				holder.setText(R.id.content, t.getContent());
				holder.setText(R.id.time, t.getCreateDate().substring(11, 16));
				// System rows load no icon and hide linearLayout1 instead.
				holder.setVisible(R.id.linearLayout1, false);
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			// The transition override follows finish so the slide-out animation replaces the
			// default exit.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.orderdetails_layout:
			// Each tap on a header clears this list and restarts from page 1 with a zero counter,
			// even when the tap collapses the list. The adapter hears of the clear at once, and a
			// first page replaces the rows, so pages are not appended twice.
			orderModels.clear();
			orderadaAdapter.notifyDataSetChanged();
			orderpageNo=1;
			orderaddNo=0;
			new MessageListTask("1").execute();
			// The fetch is asynchronous, so the list toggles now and the rows arrive later. Hiding
			// the other three lists leaves at most one list open after any header tap.
			if (orderdetailslist.getVisibility() == View.GONE) {
				orderdetailslist.setVisibility(View.VISIBLE);
			} else {
				orderdetailslist.setVisibility(View.GONE);
			}
			frienddetailslist.setVisibility(View.GONE);
			accountdetailslist.setVisibility(View.GONE);
			systemetailslist.setVisibility(View.GONE);
			break;
		// Same steps as the order header, for type "2" and the friend list.
		case R.id.frienddetails_layout:
			friendModels.clear();
			friendadaAdapter.notifyDataSetChanged();
			friendpageNo=1;
			friendaddNo=0;
			new MessageListTask("2").execute();
			if (frienddetailslist.getVisibility() == View.GONE) {
				frienddetailslist.setVisibility(View.VISIBLE);
			} else {
				frienddetailslist.setVisibility(View.GONE);
			}
			orderdetailslist.setVisibility(View.GONE);
			accountdetailslist.setVisibility(View.GONE);
			systemetailslist.setVisibility(View.GONE);
			break;
		// Same steps for type "3" and the account list.
		case R.id.accountdetails_layout:
			accountModels.clear();
			accountadaAdapter.notifyDataSetChanged();
			accountpageNo=1;
			accountaddNo=0;
			new MessageListTask("3").execute();
			if (accountdetailslist.getVisibility() == View.GONE) {
				accountdetailslist.setVisibility(View.VISIBLE);
			} else {
				accountdetailslist.setVisibility(View.GONE);
			}
			orderdetailslist.setVisibility(View.GONE);
			frienddetailslist.setVisibility(View.GONE);
			systemetailslist.setVisibility(View.GONE);
			break;
		// Same steps for type "4" and the system list.
		case R.id.systemdetails_layout:
			systemModels.clear();
			systemadaAdapter.notifyDataSetChanged();
			systempageNo=1;
			systemaddNo=0;
			new MessageListTask("4").execute();
			if (systemetailslist.getVisibility() == View.GONE) {
				systemetailslist.setVisibility(View.VISIBLE);
			} else {
				systemetailslist.setVisibility(View.GONE);
			}
			orderdetailslist.setVisibility(View.GONE);
			frienddetailslist.setVisibility(View.GONE);
			accountdetailslist.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Only the positive button starts DeleteMessageTask, with the message pkid, its row position
	 * and the type code. The row stays on screen until the server reports success.
	 */
	public void DeleteDlalog(final String ids, final int position, final String type) {
		Dialog mdialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("提示")
				.setMessage("确定删除该条消息？")
				.setNegativeButton(
						"取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(
						"确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new DeleteMessageTask(ids, position, type).execute();
							}
						}).create();
		mdialog.show();
	}

	/**
	 * Order rows open GetRedActivity when Constants.userInfo's sex equals "1" and
	 * OrderDetailActivity otherwise, both with "orderid" and "flag" extras. Friend rows open
	 * FriendDetailActivity with "id" and "flag", and account rows open MyAccountActivity with no
	 * extras. The system list has no case, so its taps do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.orderdetailslist:
			if (Constants.userInfo.getSex().equals("1")) {
				Intent intent = new Intent(mContext, GetRedActivity.class);
				intent.putExtra("orderid", orderModels.get(position).getOrderid());
				intent.putExtra("flag", orderModels.get(position).getOrderflag());
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("orderid", orderModels.get(position).getOrderid());
				intent.putExtra("flag", orderModels.get(position).getOrderflag());
				startActivity(intent);
			}
			break;
		case R.id.frienddetailslist:
			Intent intent = new Intent(mContext, FriendDetailActivity.class);
			intent.putExtra("id", friendModels.get(position).getFriendid());
			intent.putExtra("flag", friendModels.get(position).getFriendflag());
			startActivity(intent);
			break;
		case R.id.accountdetailslist:
			Intent in=new Intent(mContext,MyAccountActivity.class);
			startActivity(in);
			break;
		}

	}

	/**
	 * Fetches one page of messages for a type code and appends it to that type's list; page 1
	 * replaces the list.
	 */
	class MessageListTask extends
			AsyncTask<Void, Void, NetListResponse<MessageModel>> {
		/**
		 * Chooses both which page field is read and which list the result goes to.
		 */
		String type = "";

		public MessageListTask(String type) {
			this.type = type;
		}

		@Override
		protected NetListResponse<MessageModel> doInBackground(Void... params) {
			NetListResponse<MessageModel> response = new NetListResponse<MessageModel>();
			try {
				if (type.equals("1")) {
					response = new MessageManager().MessageList(
							"10", orderpageNo + "", "1");
				} else if (type.equals("2")) {
					response = new MessageManager().MessageList(
							"10", friendpageNo + "", "2");
				} else if (type.equals("3")) {
					response = new MessageManager().MessageList(
							"10", accountpageNo + "", "3");
				} else if (type.equals("4")) {
					response = new MessageManager().MessageList(
							"10", systempageNo + "", "4");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<MessageModel> result) {
			if (result != null) {
				if (result.isSuccess()) {
					if (type.equals("1")) {
						// The counter becomes pageNo times 10, and commstr1 is parsed as the
						// server total. With page 2 and a total of 25, 25 > 20 shows the footer; a
						// total of exactly 20 hides it. A non-numeric commstr1 throws
						// NumberFormatException here on the UI thread.
						orderaddNo = orderpageNo * 10;
						if (Integer.parseInt(result.getCommstr1()) > orderaddNo) {
							addordermore.setVisibility(View.VISIBLE);
							addordermore.setHeight(AppUtil.dip2px(mContext, 30));
						} else {
							addordermore.setVisibility(View.GONE);
							addordermore.setMaxHeight(0);
						}
						// Page 1 replaces the list, so a first page that arrives after rows are
						// already present does not stack on top of them.
						if (orderpageNo == 1) {
							orderModels.clear();
						}
						orderModels.addAll(result.getList());
						orderadaAdapter.notifyDataSetChanged();
					} else if (type.equals("2")) {
						// Same paging rule for the friend list.
						friendaddNo = friendpageNo * 10;
						if (Integer.parseInt(result.getCommstr1()) > friendaddNo) {
							addfriendmore.setVisibility(View.VISIBLE);
							addfriendmore.setHeight(AppUtil.dip2px(mContext, 30));
						} else {
							addfriendmore.setVisibility(View.GONE);
							addfriendmore.setMaxHeight(0);
						}
						if (friendpageNo == 1) {
							friendModels.clear();
						}
						friendModels.addAll(result.getList());
						friendadaAdapter.notifyDataSetChanged();

					} else if (type.equals("3")) {
						// Same paging rule for the account list.
						accountaddNo = accountpageNo * 10;
						if (Integer.parseInt(result.getCommstr1()) > accountaddNo) {
							addaccountmore.setVisibility(View.VISIBLE);
							addaccountmore.setHeight(AppUtil.dip2px(mContext, 30));
						} else {
							addaccountmore.setVisibility(View.GONE);
							addaccountmore.setMaxHeight(0);
						}
						if (accountpageNo == 1) {
							accountModels.clear();
						}
						accountModels.addAll(result.getList());
						accountadaAdapter.notifyDataSetChanged();

					} else if (type.equals("4")) {
						// Same paging rule for the system list.
						systemaddNo = systempageNo * 10;
						if (Integer.parseInt(result.getCommstr1()) > systemaddNo) {
							addsystemmore.setVisibility(View.VISIBLE);
							addsystemmore.setHeight(AppUtil.dip2px(mContext, 30));
						} else {
							addsystemmore.setVisibility(View.GONE);
							addsystemmore.setMaxHeight(0);
						}
						if (systempageNo == 1) {
							systemModels.clear();
						}
						systemModels.addAll(result.getList());
						systemadaAdapter.notifyDataSetChanged();

					}
				} else {
					// A failed response shows a toast, and a null result is ignored without any
					// message.
					ToastUtils.show(mContext, "获取消息列表失败");
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Fetches the unread count for each of the four types and sets the header badges.
	 */
	class NotReadDataTask extends
			AsyncTask<Void, Void, BaseNetResponse> {
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				// The empty-string argument is passed as is. A thrown exception leaves the default
				// response, whose commobj is not set here.
				response = new UserManager().NotReadData("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// commobj is cast to UserInfo, and type counts 1 to 4 feed the four badges.
					// Each count is compared as a string: "0" hides its badge and any other value
					// is shown as text.
					if (((UserInfo) result.getCommobj()).getType1num().equals("0")) {
						orderdetailsNo.setVisibility(View.GONE);
					} else {
						orderdetailsNo.setVisibility(View.VISIBLE);
						orderdetailsNo.setText(((UserInfo) result.getCommobj())
								.getType1num());
					}
					if (((UserInfo) result.getCommobj()).getType2num().equals("0")) {
						frienddetailsNo.setVisibility(View.GONE);
					} else {
						frienddetailsNo.setVisibility(View.VISIBLE);
						frienddetailsNo.setText(((UserInfo) result.getCommobj())
								.getType2num());
					}
					if (((UserInfo) result.getCommobj()).getType3num().equals("0")) {
						accountdetailsNo.setVisibility(View.GONE);
					} else {
						accountdetailsNo.setVisibility(View.VISIBLE);
						accountdetailsNo.setText(((UserInfo) result.getCommobj())
								.getType3num());
					}
					if (((UserInfo) result.getCommobj()).getType4num().equals("0")) {
						systemdetailsNo.setVisibility(View.GONE);
					} else {
						systemdetailsNo.setVisibility(View.VISIBLE);
						systemdetailsNo.setText(((UserInfo) result.getCommobj())
								.getType4num());
					}
				} else {
					ToastUtils.show(mContext, "获取未读数据失败");
				}
			}
			super.onPostExecute(result);
		}

	}
	
	
	/**
	 * Deletes one message on the server and, on success, removes its row from the matching list.
	 */
	class DeleteMessageTask extends
			AsyncTask<Void, Void, BaseNetResponse>  {
		String ids;
		String type;
		int position;

		/**
		 * position is the index taken at the long press and is used as is when the response
		 * arrives.
		 */
		public DeleteMessageTask(String ids, int position, String type) {
			this.ids = ids;
			this.type = type;
			this.position = position;
		}
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				response = new MessageManager().DeleteMessage(ids);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				// Only the model list and adapter change. Page numbers and counters stay as they
				// were, so the footer test still uses pageNo times 10 until the next load.
				if (result.isSuccess()) {
					if(type.equals("1")){
						orderModels.remove(position);
						orderadaAdapter.notifyDataSetChanged();
					}else if (type.equals("2")){
						friendModels.remove(position);
						friendadaAdapter.notifyDataSetChanged();
					}else if (type.equals("3")){
						accountModels.remove(position);
						accountadaAdapter.notifyDataSetChanged();
					}else if (type.equals("4")){
						systemModels.remove(position);
						systemadaAdapter.notifyDataSetChanged();
					}
				} else {
					// A failed delete shows a toast and leaves the row in place.
					ToastUtils.show(mContext, "列表删除失败");
				}
			}
			super.onPostExecute(result);
		}

	}

}
