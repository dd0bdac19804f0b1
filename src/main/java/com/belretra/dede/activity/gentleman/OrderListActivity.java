/*
 * Shows the signed-in user's orders as a pull-to-refresh list, fetched ten per page by a
 * background task. A pull from the top reloads page 1 and replaces the rows, while a pull from the
 * bottom asks for the next page and appends it. The fields pageNum and isDown are set by the
 * refresh listener and onResume before each task starts. The task reads pageNum on its worker
 * thread and isDown when the reply arrives on the UI thread. Tapping a row opens one of two detail
 * screens chosen by the user's sex field, passing the order id and flag.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.activity.lady.OrderDetailActivity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.utils.HTTPUtil;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private Context mContext;
	
	private ImageButton back;
	private TextView title;
	private PullToRefreshListView listView ;
	/**
	 * Backing list shared with the adapter; only onPostExecute changes it, on the UI thread, and
	 * list row n maps to index n-1 here.
	 */
	private List<OrderModel> orderModels = new ArrayList<OrderModel>();
	
	private CommonAdapter<OrderModel> commonAdapter;
	/**
	 * Next page GetOrderListTask asks for, counted from 1; isDown true means the reply replaces
	 * the rows, false means it is appended.
	 */
	private int pageNum = 1;
	private boolean isDown = true;
	
	private BitmapUtils mBitmapUtils;
	/**
	 * Mode of the pull that started the latest refresh, read only inside the refresh listener.
	 */
	private PullToRefreshBase.Mode CurrentMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlistactivity);
		mContext = this;
		initView();
		initData();
	}

	private void initView(){
		
		// Memory and disk caching let rows scrolled back into view reuse avatars already fetched.
		mBitmapUtils = new BitmapUtils(mContext);  
		mBitmapUtils.configMemoryCacheEnabled(true);
		mBitmapUtils.configDiskCacheEnabled(true);
		
		back = (ImageButton) findViewById(R.id.back_btn);
		
		title = (TextView) findViewById(R.id.title);
		
		listView = (PullToRefreshListView) findViewById(R.id.orderlist);
	}
	
	private void initData(){
		title.setText("订单列表");
		back.setOnClickListener(this);
		commonAdapter = new CommonAdapter<OrderModel>(mContext, orderModels, R.layout.orderlist_list) {
			
			@Override
			public void convert(ViewHolder holder, OrderModel t) {
				holder.setText(R.id.name,t.getName());
				holder.setText(R.id.creatTime,"在"+t.getCreateDate());
				holder.setText(R.id.start,"出发："+t.getStart());
				holder.setText(R.id.end,"到达："+t.getEnd());
				String furl = StringUtil.getFullUrl(t.getPic());
				mBitmapUtils.display(holder.getView(R.id.head_icon), furl);
				if(StringUtil.isNotEmpty(t.getFlag())){
					if(t.getFlag().equals("1")){
						holder.setText(R.id.flag, "申诉中");
						holder.setTextBackground(R.id.flag, R.drawable.appeal);
						holder.setTextColor(R.id.flag, (Color.parseColor("#E60014")));
					}else if(t.getFlag().equals("2")){
						holder.setText(R.id.flag, "待处理");
						holder.setTextBackground(R.id.flag, R.drawable.pending);
						holder.setTextColor(R.id.flag, (Color.parseColor("#009948")));
					}else if(t.getFlag().equals("3")){
						holder.setText(R.id.flag, "未处理");
						holder.setTextBackground(R.id.flag, R.drawable.untreated);
						holder.setTextColor(R.id.flag, (Color.parseColor("#3D3D3D")));
					}else if(t.getFlag().equals("4")){
						holder.setText(R.id.flag, "已处理");
						holder.setTextBackground(R.id.flag, R.drawable.processed);
						holder.setTextColor(R.id.flag, (Color.parseColor("#C6C6C6")));
					}
				}
			}
		};
		
		listView.setAdapter(commonAdapter);
		listView.setOnItemClickListener(this);
		// Starts with pull-down only; onPostExecute widens this to BOTH once a full page of 10
		// arrives.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Abbreviated current date and time, shown as the last-updated label of the pull
				// header.
				int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL; 
				String label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(), flags); 
				// Update the LastUpdatedLabel 
				CurrentMode = refreshView.getCurrentMode();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// compareTo returns 0 only for the same enum constant, so any other mode counts as
				// a pull-up: with pageNum 2 it becomes 3 and isDown false, so the reply is
				// appended.
				if(CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0){
					
					pageNum = 1;
					isDown = true;
				}else{
					pageNum = pageNum+1;
					isDown = false;
				}
				new GetOrderListTask().execute();
				// onPostExecute ends the refresh once a reply is in, so with no network the
				// spinner is closed here.
				if(!HTTPUtil.isNetWorkConnected(mContext)){
					listView.onRefreshComplete();
				}
			}
		});
		// First load uses the initial values pageNum 1 and isDown true.
		new GetOrderListTask().execute();
	}
	
	
	@Override
	protected void onResume() {
		// Each return to the foreground reloads page 1 and replaces the list.
		pageNum = 1;
		isDown = true;
		new GetOrderListTask().execute();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // position is offset by one for the pull-to-refresh header
		 if(Constants.userInfo.getSex().equals("1")){
			 Intent intent= new Intent(mContext,GetRedActivity.class);
			 // Order id and flag go to the next screen as string extras "orderid" and "flag".
			 intent.putExtra("orderid", orderModels.get(position-1).getOrderid());
			 intent.putExtra("flag", orderModels.get(position-1).getFlag());
				startActivity(intent);
				
		 }else{
			Intent intent= new Intent(mContext,OrderDetailActivity.class);
			intent.putExtra("orderid", orderModels.get(position-1).getOrderid());
			intent.putExtra("flag", orderModels.get(position-1).getFlag());
			startActivity(intent);
		 }
	}

	/**
	 * Page size is fixed at "10", matching the size check in onPostExecute.
	 */
	class GetOrderListTask extends AsyncTask<Void, Void, NetListResponse<OrderModel>> {

		@Override
		protected NetListResponse<OrderModel> doInBackground(Void... params) {
			// If the request throws, this empty default response is returned instead of null, so
			// onPostExecute still runs its success check.
			NetListResponse<OrderModel> response = new NetListResponse<OrderModel>();
			try {
				OrderManager orderManager = new OrderManager();
				response = orderManager.GetOrderList("10", pageNum+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<OrderModel> result) {
			if (result != null) {
				if (result.isSuccess()) {
					List<OrderModel> orderlist = new ArrayList<OrderModel>();
					// The empty list made above is replaced at once by the reply's list.
					orderlist = result.getList();
					if(isDown){
						orderModels.clear();
					}
					orderModels.addAll(orderlist);
					commonAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					// This counts the last page, not all loaded rows. Fewer than 10 turns off
					// pull-up loading; 10 enables both directions, so page 1 with 10 rows keeps
					// BOTH and page 2 with 3 rows ends it.
					if(orderlist.size()<10){
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else{
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}else {
					// On failure the toast is shown, the spinner stops and the rows are kept
					// unchanged.
					ToastUtils.show(mContext, "获取订单列表失败");
					listView.onRefreshComplete();
				}
					
			}
			super.onPostExecute(result);
		}
		
	}
	
	
}
