/*
 * Shows one passenger's profile and lets the user follow, accept or decline her. onCreate binds
 * the views, then initData sets the action buttons from the intent's "flag" extra, builds the
 * label grid adapter and starts GetFriendDetailTask. That task loads the profile for the intent's
 * "id" extra off the main thread and fills labels, hobbies, ride history, contact row and icons. A
 * button tap stores a followtype and starts LinkTogetherTask, which sends it for the same id and
 * closes the screen when the request succeeds.
 */
package com.belretra.dede.activity.lady;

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

public class LadyFriendDetailActicity extends BaseActivity implements View.OnClickListener {
	private String flag;
	private LinearLayout havehis,nothavehis;
	private TextView title,name,hiscreatedate,hiscoupon,hiscouponstatus,hisstart,hisend,getNo,linkNo;
	private TextView height,constellation,hobby_one,hobby_two,hobby_three,linkStatus,havetake,linkeach;
	private TextView follow,followcount,phone;
	private ImageButton back;
	private ImageView demand_icon,head_icon,link_icon;
	private Button cancel_attention,refuse_attention,receive_attention;
	private TextView orderflag;
	/**
	 * Display options for the head icon: cached in memory and on disk, decoded as RGB_565 and
	 * drawn by RoundedBitmapDisplayer.
	 */
	private DisplayImageOptions optionsHead;
	/**
	 * Starts as an empty model and is replaced by the server's model once the detail request
	 * succeeds.
	 */
	private FriendModel friendModel = new FriendModel();
	//线条
	private View line;
	private MyGridView lab_grid;
	/**
	 * Backing list for lab_grid; initGrid appends to it after the detail request returns.
	 */
	private List<String> labs = new ArrayList<String>();
	private Context mContext;
	private CommonAdapter<String> labAdapter;
	/**
	 * Set by onClick just before a LinkTogetherTask is made, which reads it at that moment.
	 */
	private String followtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ladyfrienddetailacticity);
		mContext = this;
		// initView must run before initData, because initData sets visibility and listeners on the
		// views bound here.
		initView();
		initData();
	}
	
	private void initView(){
		optionsHead = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(-1,0)).build();
		flag=getIntent().getStringExtra("flag");
		back=(ImageButton) findViewById(R.id.back_btn);
		title=(TextView) findViewById(R.id.title);
		name=(TextView) findViewById(R.id.name);
		head_icon=(ImageView) findViewById(R.id.head_icon);
		lab_grid=(MyGridView) findViewById(R.id.lab_grid);
		demand_icon=(ImageView) findViewById(R.id.demand_icon);
		refuse_attention=(Button) findViewById(R.id.refuse_attention);
		receive_attention=(Button) findViewById(R.id.receive_attention);
		cancel_attention=(Button) findViewById(R.id.cancel_attention);
		linkNo=(TextView) findViewById(R.id.linkNo);
		link_icon=(ImageView) findViewById(R.id.link_icon);
		height=(TextView) findViewById(R.id.height);
		constellation=(TextView) findViewById(R.id.constellation);
		hobby_one=(TextView) findViewById(R.id.hobby_one);
		hobby_two=(TextView) findViewById(R.id.hobby_two);
		hobby_three=(TextView) findViewById(R.id.hobby_three);
		getNo=(TextView) findViewById(R.id.getNo);
		linkStatus=(TextView) findViewById(R.id.linkStatus);
		hiscreatedate=(TextView) findViewById(R.id.hiscreatedate);
		hiscoupon=(TextView) findViewById(R.id.hiscoupon);
		hiscouponstatus=(TextView) findViewById(R.id.hiscouponstatus);
		hisstart=(TextView) findViewById(R.id.start);
		hisend=(TextView) findViewById(R.id.end);
		havehis=(LinearLayout) findViewById(R.id.havehis);
		nothavehis=(LinearLayout) findViewById(R.id.nothavehis);
		line=findViewById(R.id.havehisline);
		havetake=(TextView) findViewById(R.id.havetake);
		linkeach=(TextView) findViewById(R.id.linkeach);
	}
	
	/**
	 * Needs labAdapter, which initData creates before starting the task that calls this. Each
	 * comma-separated piece becomes one cell, so "a,b" gives two; Java's split drops trailing
	 * empty pieces.
	 */
	private void initGrid(){
		String[] item = friendModel.getLabels().split(",");
		for(int i = 0 ; i < item.length ; i++){
			labs.add(item[i]);
		}
		// The grid redraws only after being notified that labs has grown.
		labAdapter.notifyDataSetChanged();
	}
	
	private void initData(){
		flag=getIntent().getStringExtra("flag");
		// "3" shows the refuse and accept pair, while "1" and "2" show only the cancel button. Any
		// other or missing value leaves the visibility set by the layout.
		if("3".equals(flag)){
			refuse_attention.setVisibility(View.VISIBLE);
			receive_attention.setVisibility(View.VISIBLE);
			cancel_attention.setVisibility(View.GONE);
	    }else if("1".equals(flag)){
	    	refuse_attention.setVisibility(View.GONE);
			receive_attention.setVisibility(View.GONE);
			cancel_attention.setVisibility(View.VISIBLE);
	    }else if("2".equals(flag)){
	    	refuse_attention.setVisibility(View.GONE);
			receive_attention.setVisibility(View.GONE);
			cancel_attention.setVisibility(View.VISIBLE);
	    }
		title.setText("乘客信息");
		// Each label cell gets white text on the lab_kuang background.
		labAdapter = new CommonAdapter<String>(mContext, labs, R.layout.newlabs_list) {
			@Override
			public void convert(ViewHolder holder, String t) {
				holder.setText(R.id.lab, t);
				holder.setTextColor(R.id.lab,Color.parseColor("#ffffff"));
				holder.setBackgroundRes(R.id.lab,R.drawable.lab_kuang);
				
			}
		};
		lab_grid.setAdapter(labAdapter);
		back.setOnClickListener(this);
		refuse_attention.setOnClickListener(this);
		receive_attention.setOnClickListener(this);
		cancel_attention.setOnClickListener(this);
	    // Started last, so the adapter and views it fills already exist.
	    new GetFriendDetailTask().execute();
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
	        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		// Also closes the screen with the same right-slide animation as the back button.
		case R.id.backtolist:
			this.finish();
	        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		case R.id.refuse_attention:
			// Refuse and cancel both send "0"; only accept sends "1".
			followtype="0";
			new LinkTogetherTask().execute();
			break;
		case R.id.receive_attention:
			followtype="1";
			new LinkTogetherTask().execute();
			break;
		case R.id.cancel_attention:
			followtype="0";
			new LinkTogetherTask().execute();
			break;
		default:
			break;
		}
	}
	/**获取乘客详细信息**/
	class GetFriendDetailTask extends AsyncTask<Void, Void, BaseNetResponse> {

		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				// Any exception is logged and the default BaseNetResponse created above is
				// returned.
				response = new FriendManager().GetFriendDetail(LadyFriendDetailActicity.this.getIntent().getStringExtra("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return response;
		}

		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// The response's commobj is cast to FriendModel and replaces the empty model
					// used so far.
					friendModel = (FriendModel) result.getCommobj();
					initGrid();
					linkNo.setText(friendModel.getFollowcount());
					height.setText(friendModel.getHeight()+"cm");
					if(StringUtil.isNotEmpty(friendModel.getHobby())){
						 String[] hbs=friendModel.getHobby().split(",");
						 // Only one to three hobbies fill the three hobby views in order. A list
						 // of four or more matches no branch, so all three keep their layout text.
						 if(hbs.length==1){
							 hobby_one.setText(hbs[0]);
						 }else if(hbs.length==2){
							 hobby_one.setText(hbs[0]);
							 hobby_two.setText(hbs[1]);
						 }else if(hbs.length==3){
							 hobby_one.setText(hbs[0]);
							 hobby_two.setText(hbs[1]);
							 hobby_three.setText(hbs[2]);
						 }
					}
					 
					 constellation.setText(friendModel.getConstellation());
					 // With orderflag "0" the history panel and its divider are hidden and a
					 // placeholder is shown. Its text prompts following when flag is "0" or "3",
					 // and otherwise gives a no-ride message.
					 if(friendModel.getOrderflag().equals("0")){
						 havehis.setVisibility(View.GONE);
						 line.setVisibility(View.GONE);
						 nothavehis.setVisibility(View.VISIBLE);
						 if(friendModel.getFlag().equals("0")||friendModel.getFlag().equals("3")){
							 havetake.setText("关注她\n及时获取她的乘车信息");
						 }else{
							 havetake.setText("她没坐过你的车");
						 }
					 }else{
						 havehis.setVisibility(View.VISIBLE);
						 line.setVisibility(View.VISIBLE);
						 nothavehis.setVisibility(View.GONE);
						 hiscreatedate.setText(friendModel.getCreateDate());
						 // The coupon is shown with a yuan suffix, so 10 becomes "10元";
						 // couponstatus "1" also reveals the status label.
						 hiscoupon.setText(friendModel.getCoupon()+"元");
						 hisstart.setText("出发："+friendModel.getStart());
						 hisend.setText("目的："+friendModel.getEnd());
						 if(friendModel.getCouponstatus().equals("1")){
							 hiscouponstatus.setVisibility(View.VISIBLE);
						 }else{
							 hiscouponstatus.setVisibility(View.GONE);
						 }
					 }
					 // The server flag picks the contact row: "1" shows the phone in linkeach, "3"
					 // shows the follow notice in linkStatus, and "0" or "2" hide both. Other
					 // values keep the layout's visibility.
					 if(friendModel.getFlag().equals("0")){
						 linkStatus.setVisibility(View.GONE);
						 linkeach.setVisibility(View.GONE);
					}else if(friendModel.getFlag().equals("1")){
						 linkStatus.setVisibility(View.GONE);
						 linkeach.setVisibility(View.VISIBLE);
						 linkeach.setText(friendModel.getPhone());
						 
					}else if(friendModel.getFlag().equals("2")){
						 linkStatus.setVisibility(View.GONE);
						 linkeach.setVisibility(View.GONE);
							 
					}else if(friendModel.getFlag().equals("3")){
						 linkStatus.setVisibility(View.VISIBLE);
						 linkeach.setVisibility(View.GONE);
						 linkStatus.setText(friendModel.getName()+"关注了你 互相关注的好友可以查看彼此联系方式");
						 
					}
					 // For example, count 5 and rate "80%" give "共嘚嘚5次，红包被收取率80%".
					 getNo.setText("共嘚嘚"+friendModel.getCount()+"次，红包被收取率"+friendModel.getRate());
					 name.setText(friendModel.getName());
					 // Only flags "1" and "2" switch link_icon to link_on; other flags keep the
					 // layout image.
					 if(friendModel.getFlag().equals("1")||friendModel.getFlag().equals("2")){
						 link_icon.setImageResource(R.drawable.link_on);
					 }
					 if (StringUtil.isNotEmpty(friendModel.getIcon())) {
							// The stored icon path is expanded to a full URL before ImageLoader
							// fetches it. When there is no icon, head_icon keeps its default
							// image.
							String furl = StringUtil.getFullUrl(friendModel.getIcon());
							ImageLoader.getInstance().displayImage(furl, head_icon, optionsHead);
						}
					 if(StringUtil.isNotEmpty(friendModel.getPositionid())){
						 // Position ids 313 to 318 each pick one demand icon; any other id leaves
						 // demand_icon unchanged.
						 if(friendModel.getPositionid().equals("313")){
								demand_icon.setImageResource(R.drawable.environment_icon);
							}else if(friendModel.getPositionid().equals("314")){
								demand_icon.setImageResource(R.drawable.talk_icon);
							}else if(friendModel.getPositionid().equals("315")){
								demand_icon.setImageResource(R.drawable.hire_icon);
							}else if(friendModel.getPositionid().equals("316")){
								demand_icon.setImageResource(R.drawable.funny_icon);
							}else if(friendModel.getPositionid().equals("317")){
								demand_icon.setImageResource(R.drawable.chance_icon);
							}else if(friendModel.getPositionid().equals("318")){
								demand_icon.setImageResource(R.drawable.car_icon);
							}
					 }
					
				} else {//获取乘客详细信息失败
					ToastUtils.show(mContext, "好友详情获取失败");
				}
			}
			super.onPostExecute(result);
		}
	}
	/**关注**/
	class LinkTogetherTask extends AsyncTask<Void, Void, BaseNetResponse> {
		/**
		 * Shadows the activity field of the same name, so later taps cannot change a task already
		 * made.
		 */
		String followtype = LadyFriendDetailActicity.this.followtype;

		/**
		 * followtype is copied when the task is made, so each task sends the choice of its own tap.
		 */
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				// Sends the follow choice for the same "id" extra that loaded the profile.
				response = new FriendManager().LinkTogether(LadyFriendDetailActicity.this.getIntent().getStringExtra("id"), followtype);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return response;
		}

		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					 // On success the screen closes instead of refreshing its buttons; on failure
					 // it stays open with a toast.
					 finish();
				} else {
					ToastUtils.show(mContext, "关注数据获取失败");
				}
			}
			super.onPostExecute(result);
		}
	}
}
