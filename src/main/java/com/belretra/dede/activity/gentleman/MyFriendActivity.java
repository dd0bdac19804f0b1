/*
 * Lists the user's friends in pages of ten with pull-to-refresh, and opens a detail screen for a
 * tapped friend. pageNum and isDown are shared between the refresh listener and FriendListTask: a
 * pull from the start resets to page 1 and replaces the list, and a pull from the end moves to the
 * next page and appends. Each successful load updates friendModels, which the row adapter renders,
 * and then sets which pull directions are offered. Rows change their layout by the friend's flag
 * and by the user's sex code, which also picks the detail screen.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.activity.lady.LadyFriendDetailActicity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.model.FriendModel;
import com.belretra.dede.net.manager.FriendManager;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.utils.HTTPUtil;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友,绅士好友
 */
public class MyFriendActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context mContext;
	private ImageButton back;
	private TextView title,content;
	private PullToRefreshListView listView;
	private CommonAdapter<FriendModel>  commonAdapter;
	
	private LinearLayout nothavefriend;
	
	/**
	 * Mode of the most recent pull, used only to choose between a first-page reload and a
	 * next-page append.
	 */
	private PullToRefreshBase.Mode CurrentMode;
	/**
	 * One-based page number sent with each request; the task reads it when it runs in the
	 * background.
	 */
	private int pageNum=1;
	/**
	 * True when the next result should replace the list, false when it should be appended.
	 */
	private boolean isDown = true;
	
	private BitmapUtils mBitmapUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriendactivity);
		mContext = this;
		
		initView();
		initData();
	}

	private void initView() {
		mBitmapUtils = new BitmapUtils(mContext);
		// Both caches are turned on so head icons for reused rows can come from memory or disk.
		mBitmapUtils.configMemoryCacheEnabled(true);
		mBitmapUtils.configDiskCacheEnabled(true);
		
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		listView = (PullToRefreshListView) findViewById(R.id.friendlist);
		nothavefriend = (LinearLayout) findViewById(R.id.nothavefriend);
		content = (TextView) findViewById(R.id.content);
		
	}

	private void initData() {
		title.setText("好友列表");
		back.setOnClickListener(this);
		commonAdapter = new CommonAdapter<FriendModel>(mContext, friendModels, R.layout.myfriend_list) {
			@Override
			public void convert(ViewHolder holder, FriendModel s) {
				// Labels are comma separated. An empty string still splits into one empty label.
				// With more than three labels, none is made visible here. A reused row hides the
				// labels of the row it showed before.
				String[] labs = s.getLabels().split(",");
				// Flags "3" and "2" show only a one-line notice naming the friend and hide all
				// detail fields; every other flag shows the full detail row.
				if(s.getFlag().equals("3")){
					holder.setVisible(R.id.single, true);
					holder.setText(R.id.single, s.getName()+"关注了你，点击查看详情");
					holder.setVisible(R.id.name, false);
					holder.setVisible(R.id.lab_one, false);
					holder.setVisible(R.id.lab_two, false);
					holder.setVisible(R.id.lab_three, false);
					holder.setVisible(R.id.constellation, false);
					holder.setVisible(R.id.height, false);
					holder.setVisible(R.id.collection_rate, false);
				}else if(s.getFlag().equals("2")){
					holder.setVisible(R.id.single, true);
					holder.setText(R.id.single, "你关注了"+s.getName()+"，点击查看详情");
					holder.setVisible(R.id.name, false);
					holder.setVisible(R.id.lab_one, false);
					holder.setVisible(R.id.lab_two, false);
					holder.setVisible(R.id.lab_three, false);
					holder.setVisible(R.id.constellation, false);
					holder.setVisible(R.id.height, false);
					holder.setVisible(R.id.collection_rate, false);
				}else{
					// Detail views are made visible again explicitly because a reused row may have
					// hidden them while showing a flag "3" or "2" item.
					holder.setVisible(R.id.name, true);
					holder.setVisible(R.id.constellation, true);
					holder.setVisible(R.id.height, true);
					holder.setVisible(R.id.collection_rate, true);
					holder.setVisible(R.id.single, false);
					holder.setText(R.id.name, s.getName());
					holder.setText(R.id.collection_rate, s.getRate());
					// The height and constellation views are shared: for sex code "1" they hold
					// height plus "cm," and the constellation, otherwise car plus "-" and the car
					// type; an empty value leaves the height view blank.
					if(Constants.userInfo.getSex().equals("1")){//绅士,显示身高和星座
						if(StringUtil.isNotEmpty(s.getHeight())){
							holder.setText(R.id.height, s.getHeight()+"cm,");
						}else{
							holder.setText(R.id.height, "");
						}
						holder.setText(R.id.constellation, s.getConstellation());
					}else{
						if(StringUtil.isNotEmpty(s.getCar())){
							holder.setText(R.id.height, s.getCar()+"-");
						}else{
							holder.setText(R.id.height, "");
						}
						holder.setText(R.id.constellation, s.getCartype());
					}
					holder.setVisible(R.id.lab_one, false);
					holder.setVisible(R.id.lab_two, false);
					holder.setVisible(R.id.lab_three, false);
					if(labs.length ==1){
						holder.setVisible(R.id.lab_one, true);
						holder.setText(R.id.lab_one, labs[0]);
					}else if(labs.length ==2){
						holder.setVisible(R.id.lab_one, true);
						holder.setVisible(R.id.lab_two, true);
						holder.setText(R.id.lab_one, labs[0]);
						holder.setText(R.id.lab_two, labs[1]);
					}else if(labs.length ==3){
						holder.setVisible(R.id.lab_one, true);
						holder.setVisible(R.id.lab_two, true);
						holder.setVisible(R.id.lab_three, true);
						holder.setText(R.id.lab_one, labs[0]);
						holder.setText(R.id.lab_two, labs[1]);
						holder.setText(R.id.lab_three, labs[2]);
					}
				}
				// The head icon is loaded for every row type, notice rows included.
				String furl = StringUtil.getFullUrl(s.getIcon());
				mBitmapUtils.display(holder.getView(R.id.head_icon), furl);
			}
		};
		listView.setAdapter(commonAdapter);
		listView.setOnItemClickListener(this);
		// Starts with pull-from-start only; onPostExecute widens this once a full page arrives.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull indicator with the current date and time as its last update.
				String label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				CurrentMode = refreshView.getCurrentMode();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
					pageNum = 1;
					isDown  = true;
				} else {
					pageNum++;
					isDown  = false;
				}
				// The task starts even when offline; the check below only ends the pull indicator
				// at once when no network is detected, without waiting for the task.
				new FriendListTask().execute();
				if (!HTTPUtil.isNetWorkConnected(mContext)) {
					listView.onRefreshComplete();
				}
			}
		});
		new FriendListTask().execute();
		
	}

	@Override
	protected void onResume() {
		// Fetches page 1 again on every resume and replaces the list, on top of the load started
		// in initData.
		pageNum = 1;
		isDown = true;
		new FriendListTask().execute();
		super.onResume();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}
	
	
	private List<FriendModel> friendModels = new ArrayList<FriendModel>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sex code "2" opens FriendDetailActivity and any other code opens
		// LadyFriendDetailActicity, each with the friend's user id and flag.
		if(Constants.userInfo.getSex().equals("2")){
			Intent intent = new Intent(mContext, FriendDetailActivity.class);
			// Positions count one leading row of the pull-to-refresh list before the first friend,
			// so position 1 maps to friendModels index 0.
			intent.putExtra("id", friendModels.get(position-1).getUserid());
			intent.putExtra("flag", friendModels.get(position-1).getFlag());
			startActivity(intent);
		}else{
			Intent intent = new Intent(mContext, LadyFriendDetailActicity.class);
			intent.putExtra("id", friendModels.get(position-1).getUserid());
			intent.putExtra("flag", friendModels.get(position-1).getFlag());
			startActivity(intent);
		}
	}
	
	/**
	 * Fetches one page of friends off the main thread, using pageNum at the time it runs and
	 * isDown when its result arrives.
	 */
	class FriendListTask extends AsyncTask<Void, Void, NetListResponse<FriendModel>>{

		@Override
		protected NetListResponse<FriendModel> doInBackground(Void... params) {
			NetListResponse<FriendModel> response = new NetListResponse<FriendModel>();

			try {
				// Page size is fixed at "10", the same count onPostExecute uses to decide whether
				// another page may exist.
				response = new FriendManager().FriendList("10",pageNum+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(NetListResponse<FriendModel> result) {
			if(result != null){
				if(result.isSuccess()){
					List<FriendModel> list = new ArrayList<FriendModel>();
					list = result.getList();
					// an empty later page does not mean there are no friends at all
					if(list.size() == 0 && isDown){
						// With an empty first page the list is swapped for the empty-state panel,
						// whose message is set here only for sex code "1".
						nothavefriend.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						if(Constants.userInfo.getSex().equals("1")){//绅士
							content.setText("添加好友，\n可随时掌握对方的搭车需求。");
						}
					}else{
						nothavefriend.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
					// Replace on a first-page load, append on a later page; for example a second
					// page of 10 after a first of 10 leaves 20 rows.
					if(isDown)
						friendModels.clear();
					friendModels.addAll(list);
					commonAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					
					// Pulling from the end is offered only while the last page came back full. For
					// example, 7 keeps pull-from-start only and 10 enables both. The check counts
					// the last page, not the whole list.
					if (list.size() < 10) {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}else{
					// On failure the list is left as it was and the pull indicator is ended.
					ToastUtils.show(mContext, "获取好友列表失败");
					listView.onRefreshComplete();
				}
			}
			super.onPostExecute(result);
		}
	}
}
