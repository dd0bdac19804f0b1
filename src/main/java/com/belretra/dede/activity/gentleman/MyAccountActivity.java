/*
 * Shows the signed-in user's account screen: the balance, a collapsible sectioned list of account
 * records and a collapsible coupon list, with the layout chosen by the user's sex code. initView
 * binds the views and both adapters, picks which parts show, then starts two background loads.
 * MyAccountTask fills the balance fields and the record adapter, and DaiJinListTask fills the
 * coupon count and the shared coupon list. onResume starts MyAccountTask again, so the balance is
 * fetched once more whenever the screen comes back, including right after creation.
 */
package com.belretra.dede.activity.gentleman;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.adatper.CommonAdapter;
import com.belretra.dede.adatper.TestSectionedAdapter;
import com.belretra.dede.adatper.ViewHolder;
import com.belretra.dede.model.CouponModel;
import com.belretra.dede.model.PayModel;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.manager.PayManager;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.utils.ToastUtils;
import com.belretra.dede.widget.CartListView;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 我的账户---------绅士的账户
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the activity itself so the inner tasks and adapters can use it as their context.
	 */
	private Context mContext;
	private ImageButton back;
	private TextView title,out,zhang,yhNo,acname;
	private RelativeLayout accountdetail,coupon_layout,account_layout;
	private Button recharge;
	private TextView myaccout,couponNo,marginbalance,withdraw;
	
	private PinnedHeaderListView   mListView = null;   
	private TestSectionedAdapter sectionedAdapter; 
	
	private CartListView couponList;
	private CommonAdapter<CouponModel> couponsAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccountactivity);
		mContext = this;
		initView();
	}

	private void initView() {

		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的账户");
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
		
		accountdetail = (RelativeLayout) findViewById(R.id.accountdetails_layout);
		account_layout = (RelativeLayout) findViewById(R.id.account_layout);
		coupon_layout = (RelativeLayout) findViewById(R.id.coupon_layout);
		recharge = (Button) findViewById(R.id.recharge);
		myaccout = (TextView) findViewById(R.id.myaccout);
		
		couponNo = (TextView) findViewById(R.id.couponNo);
		marginbalance = (TextView) findViewById(R.id.marginbalance);
		
		withdraw = (TextView) findViewById(R.id.detils);
		couponList = (CartListView) findViewById(R.id.couponList);
		// The view found as R.id.detils is relabeled and shown as the withdraw action; onClick
		// routes its id to the withdrawal screen.
		withdraw.setText("提现");
		withdraw.setTextSize(15);
		withdraw.setTextColor(Color.parseColor("#353535"));
		withdraw.setVisibility(View.VISIBLE);
		out = (TextView) findViewById(R.id.out);
		zhang = (TextView)findViewById(R.id.zhang);
		yhNo = (TextView) findViewById(R.id.yhNo);
		acname = (TextView) findViewById(R.id.textView3);
		
		
		coupon_layout.setOnClickListener(this);
		recharge.setOnClickListener(this);
		accountdetail.setOnClickListener(this);
		withdraw.setOnClickListener(this);
		
		mListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView); 
		sectionedAdapter = new TestSectionedAdapter(mContext);
		mListView.setAdapter(sectionedAdapter);
		
		// couponModels is already an empty list here because field initializers run before
		// onCreate; DaiJinListTask later refills that same list in place, so the adapter only
		// needs a notify.
		couponsAdapter = new CommonAdapter<CouponModel>(mContext, couponModels, R.layout.coupon_list2) {
			@Override
			public void convert(ViewHolder holder, CouponModel s) {
				holder.setText(R.id.name, s.getName());
				holder.setText(R.id.usertime, s.getValid());
				holder.setText(R.id.number, s.getMoney());
			}
		};
	    couponList.setAdapter(couponsAdapter);
	    // Expects userInfo and its sex to be set before this screen opens, since equals is called
	    // on it directly. Code "1" hides the account, recharge and coupon sections and shows the
	    // margin balance; any other code shows recharge and the coupon count and renames the
	    // textView3 label.
	    if(Constants.userInfo.getSex().equals("1")){
	    	account_layout.setVisibility(View.GONE);
	    	recharge.setVisibility(View.GONE);
	    	out.setVisibility(View.VISIBLE);
	    	marginbalance.setVisibility(View.VISIBLE);
	    	zhang.setVisibility(View.INVISIBLE);
	    	yhNo.setVisibility(View.INVISIBLE);
	    	coupon_layout.setVisibility(View.GONE);
	    }else{
	    	acname.setText("我的代金券");
	    	recharge.setVisibility(View.VISIBLE);
	    	out.setVisibility(View.INVISIBLE);
	    	marginbalance.setVisibility(View.INVISIBLE);
	    	zhang.setVisibility(View.VISIBLE);
	    	yhNo.setVisibility(View.VISIBLE);
	    }
	    // Both tasks start here in this order, but they run independently and either may finish
	    // first.
	    new DaiJinListTask().execute();
	    new MyAccountTask().execute();
	}
	
	@Override
	protected void onResume() {
		new MyAccountTask().execute();//更新账户余额.
		super.onResume();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			case R.id.detils://提现
			Intent intent = new Intent(mContext,WithdrawalsNoActivity.class);
			startActivity(intent);
			break;
		case R.id.accountdetails_layout:
			// Toggles only between VISIBLE and GONE; if the list were INVISIBLE, a tap would leave
			// it unchanged.
			if(mListView.getVisibility() == View.VISIBLE){
				mListView.setVisibility(View.GONE);
			}else if(mListView.getVisibility() == View.GONE){
				mListView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.coupon_layout:
			// Unlike the record list, any state other than GONE collapses the coupon list.
			if(couponList.getVisibility() == View.GONE){
				couponList.setVisibility(View.VISIBLE);
			}else{
				couponList.setVisibility(View.GONE);
			}
			break;
		case R.id.recharge:
			Intent intent2 = new Intent(mContext, RechargeActiviy.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replaced as a whole by each successful MyAccountTask, while couponModels is only cleared and
	 * refilled so the coupon adapter keeps seeing the same list.
	 */
	private List<PayModel> payModels = new ArrayList<PayModel>();
	private List<CouponModel> couponModels = new ArrayList<CouponModel>();
	/**
	 * Loads the account summary off the main thread and applies it on the main thread.
	 */
	class MyAccountTask extends AsyncTask<Void, Void, NetListResponse<PayModel>>{

		@Override
		protected NetListResponse<PayModel> doInBackground(Void... params) {
			// Starts with an empty response so that a thrown exception returns this object rather
			// than nothing, and onPostExecute takes its branch from its success flag.
			NetListResponse<PayModel> response = new NetListResponse<PayModel>();
			try{
				response = new PayManager().MyAccount();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(NetListResponse<PayModel> result) {
			// A null result changes nothing on screen and shows no message.
			if(result != null){
				if(result.isSuccess()){
					// commstr1 fills the account balance and commobj the margin balance.
					myaccout.setText(result.getCommstr1());
					marginbalance.setText((String) result.getCommobj());
					payModels = result.getList();
					sectionedAdapter.setDatas(payModels);
					sectionedAdapter.notifyDataSetChanged();
				}else{
					ToastUtils.show(mContext, "获取账户信息失败");
				}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Loads the coupon list the same way MyAccountTask loads the account.
	 */
	class DaiJinListTask extends AsyncTask<Void, Void, NetListResponse<CouponModel>>{
		
		@Override
		protected NetListResponse<CouponModel> doInBackground(Void... params) {
			NetListResponse<CouponModel> response = new NetListResponse<CouponModel>();
			try{
				response = new OrderManager().DaiJinList();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(NetListResponse<CouponModel> result) {
			if(result != null){
				if(result.isSuccess()){
					// The count comes from the size of this response, so three coupons show as
					// "3个".
					couponNo.setText(result.getList().size()+"个");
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
