/*
 * Shows the user's coupon list and lets the user pick one to hand back to the screen that started
 * it. initData binds the adapter to couponModels and starts DaiJinListTask, which refills that
 * list in place; onItemClick finishes with the picked coupon's code and name.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.model.CouponModel;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的代金券
 */
public class MyCouponsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context mContext;
	private TextView title;
	private ImageButton back;
	private ListView listView;
	private CommonAdapter<CouponModel> couponsAdapter;
       
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycouponsactivity);
		mContext = this;
		initView();
		initData();
	}
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageButton) findViewById(R.id.back_btn);
		listView = (ListView) findViewById(R.id.couponsList);
	}

	private void initData() {
		title.setText("我的账户");
		back.setOnClickListener(this);
		// couponModels is set by its field initializer before onCreate runs, so the adapter is
		// bound to an empty list that the task fills later.
		couponsAdapter = new CommonAdapter<CouponModel>(mContext, couponModels, R.layout.coupons_list){
			@Override
			public void convert(ViewHolder holder, CouponModel s) {
				holder.setText(R.id.name, s.getName());
				holder.setText(R.id.usertime, s.getValid());
				// Amounts get a "￥" prefix, so a money value of "20" appears as "￥20".
				holder.setText(R.id.number, "￥"+s.getMoney());
			}
		};
		listView.setAdapter(couponsAdapter);
		listView.setOnItemClickListener(this);
		new DaiJinListTask().execute();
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
		// Only coupons whose flag is "0" can be picked; a tap on any other row does nothing. The
		// position indexes couponModels directly since this plain ListView adds no leading rows.
		if(couponModels.get(position).getFlag().equals("0")){
			Intent intent = new Intent();
			intent.putExtra("code", couponModels.get(position).getCode());
			intent.putExtra("name", couponModels.get(position).getName());
			// Returns result code 51 with the "code" and "name" extras for the caller to match in
			// its result handler.
			setResult(51,intent);
			finish();
		}
	}
	private List<CouponModel> couponModels = new ArrayList<CouponModel>();
	class DaiJinListTask extends AsyncTask<Void, Void, NetListResponse<CouponModel>>{

		@Override
		protected NetListResponse<CouponModel> doInBackground(Void... params) {
			// An exception leaves this empty response as the result, which onPostExecute then
			// handles by its success flag.
			NetListResponse<CouponModel> response = new NetListResponse<CouponModel>();
			try {
				response = new OrderManager().DaiJinList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(NetListResponse<CouponModel> result) {
			if(result != null){
				if(result.isSuccess()){
					couponModels.clear();
					couponModels.addAll(result.getList());
					couponsAdapter.notifyDataSetChanged();
				}else{
					ToastUtils.show(mContext, "获取优惠券列表失败");
				}
			}
			super.onPostExecute(result);
		}
		
	}

}
