/*
 * Shows one order to the passenger: initView binds the widgets and the head-image options, then
 * initData sets up the label grid and starts GetOrderDetailTask. The task loads the order by the
 * "orderid" extra off the UI thread and fills the views. The labels list is shared with the grid
 * adapter, so the task adds to it and then notifies the adapter. The appeal button passes the same
 * "orderid" on to AppealActivity.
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

/**
 * 乘客的订单详情 ("orderid"), 可申诉
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ImageButton back;
	private TextView title;
	private ImageView head_icon;
	private TextView name;
	private MyGridView lab_grid;
	private TextView time;
	private TextView start;
	private TextView end;
	private TextView redNo;
	private Button appeal;
	private DisplayImageOptions optionsHead;
	private CommonAdapter<String> labAdapter;
	/**
	 * Backing list owned by labAdapter; it is filled once the detail loads.
	 */
	private List<String> labs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetailactivity);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		// Head images are cached in memory and on disk, decoded as RGB_565 and drawn through
		// RoundedBitmapDisplayer.
		optionsHead = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(-1, 0)).build();
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		head_icon = (ImageView) findViewById(R.id.head_icon);
		name = (TextView) findViewById(R.id.name);
		lab_grid = (MyGridView) findViewById(R.id.lab_grid);
		time = (TextView) findViewById(R.id.time);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		redNo = (TextView) findViewById(R.id.redNo);
		appeal = (Button) findViewById(R.id.appeal);
	}

	private void initData() {
		title.setText("订单详情");
		labAdapter = new CommonAdapter<String>(mContext, labs, R.layout.lab_list) {
			@Override
			public void convert(ViewHolder holder, String item) {
				holder.setText(R.id.lab, item);
				// Every label is drawn in white on the same framed background.
				holder.setTextColor(R.id.lab, Color.parseColor("#ffffff"));
				holder.setBackgroundRes(R.id.lab, R.drawable.lab_kuang);
			}
		};
		lab_grid.setAdapter(labAdapter);
		back.setOnClickListener(this);
		appeal.setOnClickListener(this);
		// Runs after the adapter and listeners are in place, since onPostExecute writes to both
		// the list and the views.
		new GetOrderDetailTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			// Slide-out animation for going back; the appeal path slides the other way.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.appeal:
			Intent intent = new Intent(mContext, AppealActivity.class);
			// Forwards the extra unchanged; if it is absent, null is passed on.
			intent.putExtra("orderid", getIntent().getStringExtra("orderid"));
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	/***
	 * 获取订单详情
	 */
	class GetOrderDetailTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse result = new BaseNetResponse();
			try {
				// Reads "orderid" from the launching intent; an exception keeps the default
				// response.
				result = new OrderManager().GetOrderDetail(getIntent().getStringExtra("orderid"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result.isSuccess()) {
				// commobj is cast to OrderModel, so a success response must carry one.
				OrderModel orderModel = (OrderModel) result.getCommobj();
				if (StringUtil.isNotEmpty(orderModel.getLabels())) {
					// Labels arrive as one comma-separated string, so "a,b,c" adds three grid
					// items; the grid is refreshed only when the string is non-empty.
					for (String lab : orderModel.getLabels().split(",")) {
						labs.add(lab);
					}
					labAdapter.notifyDataSetChanged();
				}
				name.setText(orderModel.getName());
				time.setText("你在" + orderModel.getCreateDate() + "搭乘他的车");
				start.setText("出发：" + orderModel.getStart());
				end.setText("到达：" + orderModel.getEnd());
				// The coupon value is shown as a red-packet amount in yuan, as text with no
				// formatting.
				redNo.setText("红包：" + orderModel.getCoupon() + "元");
				// Without a picture path the head view keeps its layout default.
				if (StringUtil.isNotEmpty(orderModel.getPic())) {
					ImageLoader.getInstance().displayImage(
							StringUtil.getFullUrl(orderModel.getPic()), head_icon, optionsHead);
				}
			} else {
				// Failure only shows a toast; the views keep their layout text.
				ToastUtils.show(mContext, "运单详情获取失败");
			}
		}
	}
}
