/*
 * Shows one order so the user can file an appeal on it. GetOrderDetailTask loads the order named
 * by the orderid intent extra and replaces orderModel. It then fills the label grid, date and
 * route text, head picture and demand icon. The appeal button runs UpOrderStatusTask, which sends
 * status "8" for the same order id. A successful appeal opens OrderListActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, while a failure only shows a toast and keeps the screen open.
 */
package com.belretra.dede.activity.lady;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.activity.gentleman.OrderListActivity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.net.manager.OrderManager;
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

public class AppealActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ImageButton back;
	private TextView title;
	private ImageView head_icon;
	/**
	 * The adapter and labs share one list: initGrid adds to labs and then notifies this adapter,
	 * so the adapter must exist before the detail task delivers.
	 */
	private CommonAdapter<String> labAdapter;
	private MyGridView lab_grid;
	private ImageView demand_icon;
	private Button appeal;
	private TextView time;
	private TextView start;
	private TextView end;
	private DisplayImageOptions optionsHead;
	/**
	 * Starts as an empty model so the field is never null before the detail arrives; only a
	 * successful fetch replaces it.
	 */
	private OrderModel orderModel = new OrderModel();
	private List<String> labs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appealactivity);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		// Head images are cached in memory and on disc, decoded as RGB_565 and scaled exactly to
		// the view before the rounded displayer draws them.
		optionsHead = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(-1, 0)) 
				.build();
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		head_icon = (ImageView) findViewById(R.id.head_icon);
		lab_grid = (MyGridView) findViewById(R.id.lab_grid);
		demand_icon = (ImageView) findViewById(R.id.demand_icon);
		appeal = (Button) findViewById(R.id.appeal);
		time = (TextView) findViewById(R.id.time);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
	}

	/***
	 * 获取标签列表
	 */
	private void initGrid() {
		// Labels arrive as one comma-separated string: "a,b" yields two grid cells, and an empty
		// string still yields one empty cell. Items are appended and never cleared, so a second
		// successful load would show them twice.
		String[] item = orderModel.getLabels().split(",");
		for (int i = 0; i < item.length; i++) {
			labs.add(item[i]);
		}
		labAdapter.notifyDataSetChanged();
	}

	private void initData() {
		title.setText("申诉");
		labAdapter = new CommonAdapter<String>(mContext, labs,
				R.layout.lab_list) {

			@Override
			public void convert(ViewHolder holder, String item) {
				holder.setText(R.id.lab, item);
				// Every label is drawn in white on the lab_kuang background.
				holder.setTextColor(R.id.lab, Color.parseColor("#ffffff"));
				holder.setBackgroundRes(R.id.lab, R.drawable.lab_kuang);
			}
		};
		lab_grid.setAdapter(labAdapter);
		back.setOnClickListener(this);
		appeal.setOnClickListener(this);
		// Started only after the adapter is attached, because onPostExecute calls initGrid, which
		// notifies labAdapter.
		GetOrderDetailTask task = new GetOrderDetailTask();
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		case R.id.appeal:
			UpOrderStatusTask task = new UpOrderStatusTask();
			task.execute();
			break;
		}
	}

	/***
	 * 获取订单详情
	 */
	class GetOrderDetailTask extends
			AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			// Kept as the result when the request throws, so onPostExecute still gets a non-null
			// response and isSuccess decides what is shown.
			BaseNetResponse result = new BaseNetResponse();
			try {
				OrderManager manager = new OrderManager();
				result = manager
						.GetOrderDetail(getIntent().getStringExtra("orderid"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// The response's payload object is cast to OrderModel; every field shown below
					// is read from it.
					orderModel = (OrderModel) result.getCommobj();

					initGrid();

					time.setText("你在" +orderModel.getCreateDate() + "搭乘他的车");
					start.setText("出发：\n" + orderModel.getStart());
					end.setText("到达：\n" + orderModel.getEnd());
					if(StringUtil.isNotEmpty(orderModel.getPic())){
						// The picture path goes through StringUtil.getFullUrl before loading. An
						// empty path is skipped, leaving the layout's head image in place.
						String furl=StringUtil.getFullUrl(orderModel.getPic());
						ImageLoader.getInstance().displayImage(furl, head_icon,
								optionsHead);
					}
					if (StringUtil.isNotEmpty(orderModel.getPositionid())) {
						// Position ids 313 to 318 each pick one demand icon; any other id, or an
						// empty one, leaves the icon as the layout set it.
						if (orderModel.getPositionid().equals("313")) {
							demand_icon.setImageResource(R.drawable.environment_icon);
						} else if (orderModel.getPositionid().equals("314")) {
							demand_icon.setImageResource(R.drawable.talk_icon);
						} else if (orderModel.getPositionid().equals("315")) {
							demand_icon.setImageResource(R.drawable.hire_icon);
						} else if (orderModel.getPositionid().equals("316")) {
							demand_icon.setImageResource(R.drawable.funny_icon);
						} else if (orderModel.getPositionid().equals("317")) {
							demand_icon.setImageResource(R.drawable.chance_icon);
						} else if (orderModel.getPositionid().equals("318")) {
							demand_icon.setImageResource(R.drawable.car_icon);
						}
					}
				} else {
					ToastUtils.show(mContext, "运单详情获取失败");
				}
			}
			super.onPostExecute(result);
		}
	}

	/***
	 * 修改订单状态
	 */

	class UpOrderStatusTask extends
			AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = new BaseNetResponse();
			try {
				OrderManager manager = new OrderManager();

				result = manager
						.UpOrderStatus(
								getIntent().getStringExtra("orderid"), "8");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "申诉成功");
					Intent i=new Intent(mContext, OrderListActivity.class);
					// If an OrderListActivity is already in the back stack,
					// FLAG_ACTIVITY_CLEAR_TOP closes every activity above it, this one included,
					// and brings it forward; otherwise a new one starts on top.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 startActivity(i);
				} else {
					ToastUtils.show(mContext, "申诉失败");
				}
			}
			super.onPostExecute(result);
		}
	}
}
