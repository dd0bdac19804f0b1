/*
 * Shows the details of one order, loaded by the "orderid" intent extra, and lets the user accept
 * or decline its red packet. onCreate binds the views in initView, then initData builds the label
 * grid adapter, wires the clicks and starts GetOrderDetailTask. That task's onPostExecute replaces
 * orderModel and fills in the labels, hobbies, history block and buttons. The intent extra "flag"
 * decides whether the accept/decline buttons or the back-to-list button are visible. Accept and
 * decline set couponstatus and run changeRedStatusTask, which on success opens
 * StartShuttleActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.belretra.dede.activity.gentleman;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class GetRedActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	
	private ImageButton back;
	private ImageView head_icon;
	private DisplayImageOptions optionsHead;// 默认显示图片
	private TextView title,name,redNo,getNo,phone;
	private TextView height,constellation;
	private Button getred;
	private Button notgetred;
	private ImageView link_icon,demand_icon;
	private TextView linkNo;
	private CommonAdapter<String> labAdapter;
	private MyGridView lab_grid;
	/**
	 * flag comes from the intent and only drives button visibility after the detail load;
	 * couponstatus holds the last accept/decline choice until a changeRedStatusTask copies it.
	 */
	private String flag,couponstatus;
	/**
	 * Starts as an empty model so the ranking click has an object to read before
	 * GetOrderDetailTask replaces it; until then the id sent to the ranking screen is whatever the
	 * empty model returns.
	 */
	private OrderModel orderModel=new OrderModel();
	private Button backtolist;
	private TextView rankingList;
	private RelativeLayout backtolist_layout;
	/**
	 * The grid adapter wraps this exact list, and initGrid appends to it and then calls
	 * notifyDataSetChanged, so the list object itself must not be replaced.
	 */
	private List<String> labs = new ArrayList<String>();
	
	private TextView hobby_one,hobby_two,hobby_three;
	private TextView linkStatus,hiscouponstatus,hiscreatedate,hiscoupon,hisstart,hisend,follow,followcount,orderflag,linkeach,havetake;
	private LinearLayout havehis,nothavehis,getornot_layout;
	private View line;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getredactivity);
		mContext=this;
		initView();
		initData();
	}
	private void initView() {
		// Head image options: cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel
		// instead of 4 for ARGB_8888), scaled exactly to the view and drawn through the project's
		// RoundedBitmapDisplayer.
		optionsHead = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(-1, 0)).build();
		back=(ImageButton)findViewById(R.id.back_btn);
		title=(TextView)findViewById(R.id.title);
		name=(TextView)findViewById(R.id.name);
		head_icon=(ImageView)findViewById(R.id.head_icon);
		lab_grid=(MyGridView)findViewById(R.id.lab_grid);
		backtolist=(Button)findViewById(R.id.backtolist);
		redNo=(TextView)findViewById(R.id.redNo);
		demand_icon=(ImageView)findViewById(R.id.demand_icon);
		
		backtolist_layout=(RelativeLayout)findViewById(R.id.backtolist_layout);
		rankingList=(TextView)findViewById(R.id.detils);
		getred=(Button) findViewById(R.id.getred);
		notgetred=(Button) findViewById(R.id.notgetred);
		backtolist=(Button)findViewById(R.id.backtolist);
		linkNo=(TextView)findViewById(R.id.linkNo);
		link_icon=(ImageView)findViewById(R.id.link_icon);
		height=(TextView)findViewById(R.id.height);
		constellation=(TextView)findViewById(R.id.constellation);
		
		hobby_one=(TextView)findViewById(R.id.hobby_one);
		hobby_two=(TextView)findViewById(R.id.hobby_two);
		hobby_three=(TextView)findViewById(R.id.hobby_three);

		//动态及历史数据
		getNo=(TextView)findViewById(R.id.getNo);
		linkStatus=(TextView)findViewById(R.id.linkStatus);
		hiscreatedate=(TextView)findViewById(R.id.hiscreatedate);
		hiscoupon=(TextView)findViewById(R.id.hiscoupon);
		hiscouponstatus=(TextView)findViewById(R.id.hiscouponstatus);
		hisstart=(TextView)findViewById(R.id.start);
		hisend=(TextView)findViewById(R.id.end);
		
		havehis=(LinearLayout)findViewById(R.id.havehis);
		nothavehis=(LinearLayout)findViewById(R.id.nothavehis);
		line=findViewById(R.id.havehisline);
		havetake=(TextView)findViewById(R.id.havetake);
		linkeach=(TextView)findViewById(R.id.linkeach);
		
	}
	/**
	 * Splits the comma-separated labels into grid cells, for example "a,b,c" gives three cells. It
	 * needs labAdapter, which exists because initData creates it before starting the task whose
	 * onPostExecute calls this.
	 */
	private void initGrid() 
	{
		String[] item=orderModel.getLabels().split(",");
		for (int i=0;i<item.length;i++)
		{
			labs.add(item[i]);
		}
		labAdapter.notifyDataSetChanged();
	}
	private void initData() {
		// The title bar's "detils" view is reused here as a grey 13sp "view ranking" link.
		rankingList.setVisibility(View.VISIBLE);
		rankingList.setText("查看排行榜");
		rankingList.setTextColor(Color.parseColor("#353535"));
		rankingList.setTextSize(13);
		// Read once here; GetOrderDetailTask.onPostExecute checks it to choose which buttons to
		// show.
		flag=getIntent().getStringExtra("flag");
		
		// 初始化标签GRID
		title.setText("订单信息");
		// Each grid cell shows one label as white text on the lab_kuang background.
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
		getred.setOnClickListener(this);
		notgetred.setOnClickListener(this);
		backtolist.setOnClickListener(this);
		rankingList.setOnClickListener(this);
		
		// Started last so the adapter and click listeners are in place before results arrive.
		new GetOrderDetailTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Back-to-list and the back button both close the screen; overridePendingTransition right
		// after finish applies the slide-right exit animation.
		case R.id.backtolist:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.getred:
			// The task copies this field when it is made, so it has to be set before the task. "2"
			// accepts the packet and "1" declines it; onPostExecute reads the copy again to pick
			// the message.
			couponstatus="2";
			new changeRedStatusTask().execute();
			break;
		case R.id.notgetred:
			couponstatus="1";
			new changeRedStatusTask().execute();
			break;
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.detils:
			// The ranking screen gets type "1" and the current order's id.
			Intent i=new Intent(mContext,BeautyRankingActivity.class);
			i.putExtra("type", "1");
			i.putExtra("id", orderModel.getId());
			startActivity(i);
			break;
		default:
			break;
		}
	}
	/**
	 * 运单详情
	 */
	class GetOrderDetailTask extends
			AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(
				Void... params) {
			// Starts with an empty response so that, if the network call throws, the exception is
			// only printed and a non-null default response is returned instead.
			BaseNetResponse response = new BaseNetResponse();

			try {
				response = new OrderManager().GetOrderDetail(getIntent().getStringExtra("orderid"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// A null result shows nothing; a failed one shows the toast in the else branch.
			if (result != null) {
				if (result.isSuccess()) {

					orderModel = (OrderModel) result.getCommobj();
					initGrid();
					
					linkNo.setText(orderModel.getFollowcount());
					height.setText(orderModel.getHeight()+"cm");
					if (StringUtil.isNotEmpty(orderModel.getHobby()))
					{
						// Only 1, 2 or 3 hobbies are written, in order, to the three slots. For
						// example, "a,b" fills hobby_one and hobby_two and leaves hobby_three as
						// it was; four or more items fill none.
						String[] hbs=orderModel.getHobby().split(",");
						if (hbs.length==1)
						{
							hobby_one.setText(hbs[0]);
						}else if (hbs.length==2)
						{
							hobby_one.setText(hbs[0]);
							hobby_two.setText(hbs[1]);
						}else if (hbs.length==3)
						{
							hobby_one.setText(hbs[0]);
							hobby_two.setText(hbs[1]);
							hobby_three.setText(hbs[2]);
						}
					}
					constellation.setText(orderModel.getConstellation());
					
					//查看动态
					havehis.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					nothavehis.setVisibility(View.GONE);
					hiscreatedate.setText(orderModel.getCreateDate());
					hiscoupon.setText(orderModel.getCoupon()+"元");
					hisstart.setText("出发："+orderModel.getStart());
					hisend.setText("目的："+orderModel.getEnd());
					// Only couponstatus "1" shows the hiscouponstatus label; any other value hides
					// it.
					if (orderModel.getCouponstatus().equals("1"))
					{
						hiscouponstatus.setVisibility(View.VISIBLE);
					}else {
						hiscouponstatus.setVisibility(View.GONE);
					}
					// This is the order's own flag, not the activity's intent flag. "0" and "2"
					// hide both the follow text and the phone, "1" shows the phone, and "3" shows
					// the follow message with the name. Any other value leaves both views as they
					// were.
					if (orderModel.getFlag().equals("0"))
					{
						linkStatus.setVisibility(View.GONE);
						linkeach.setVisibility(View.GONE);
					}
					else if (orderModel.getFlag().equals("1"))
					{//已约  flag="1" 隐藏关注状态，显示手机号码
						linkStatus.setVisibility(View.GONE);
						linkeach.setVisibility(View.VISIBLE);
						linkeach.setText(orderModel.getPhone());
					}
					else if (orderModel.getFlag().equals("2"))
					{//互约  flag="2" 不显示关注状态
						linkStatus.setVisibility(View.GONE);
						linkeach.setVisibility(View.GONE);
					}else if(orderModel.getFlag().equals("3")){
						linkStatus.setVisibility(View.VISIBLE);
						linkeach.setVisibility(View.GONE);
						linkStatus.setText(orderModel.getName()+"关注了你 互相关注的好友可以查看彼此联系方式");
					}
					
					getNo.setText("共嚓嚓"+orderModel.getCount()+"次，红包被收取率"+orderModel.getRate());

					
					name.setText(orderModel.getName());
					
					// The link icon changes to link_on only for order flag "1" or "2"; otherwise
					// it keeps its layout image.
					if (orderModel.getFlag().equals("1")||orderModel.getFlag().equals("2"))
					{
						link_icon.setImageResource(R.drawable.link_on);
					}
					if (StringUtil.isNotEmpty(orderModel.getPic()))
					{
						// The stored picture path is turned into a full URL and loaded
						// asynchronously with the rounded head options.
						String furl = StringUtil.getFullUrl(orderModel.getPic());
						ImageLoader.getInstance().displayImage(furl, head_icon,
								optionsHead);
					}
					// Each code from 313 to 318 picks one demand icon; an empty or other value
					// keeps the layout's default image.
					if (StringUtil.isNotEmpty(orderModel.getPositionid()))
					{
						if (orderModel.getPositionid().equals("313"))
						{
							demand_icon.setImageResource(R.drawable.environment_icon);
						}else if (orderModel.getPositionid().equals("314"))
						{
							demand_icon.setImageResource(R.drawable.talk_icon);
						}else if (orderModel.getPositionid().equals("315"))
						{
							demand_icon.setImageResource(R.drawable.hire_icon);
						}else if (orderModel.getPositionid().equals("316"))
						{
							demand_icon.setImageResource(R.drawable.funny_icon);
						}else if (orderModel.getPositionid().equals("317"))
						{
							demand_icon.setImageResource(R.drawable.chance_icon);
						}else if (orderModel.getPositionid().equals("318"))
						{
							demand_icon.setImageResource(R.drawable.car_icon);
						}
					}
					
					// Only intent flag "2" shows accept/decline and hides back-to-list; "1", "3"
					// and "4" do the opposite. INVISIBLE keeps the buttons' layout space. A
					// missing or other flag leaves the layout's visibility.
					if (StringUtil.isNotEmpty(flag))
					{
						if (flag.equals("1"))
						{
							backtolist.setVisibility(View.VISIBLE);
							getred.setVisibility(View.INVISIBLE);
							notgetred.setVisibility(View.INVISIBLE);
						}else if (flag.equals("2"))
						{
							backtolist.setVisibility(View.INVISIBLE);
							getred.setVisibility(View.VISIBLE);
							notgetred.setVisibility(View.VISIBLE);
						}else if (flag.equals("3"))
						{
							backtolist.setVisibility(View.VISIBLE);
							getred.setVisibility(View.INVISIBLE);
							notgetred.setVisibility(View.INVISIBLE);
						}else if (flag.equals("4"))
						{
							backtolist.setVisibility(View.VISIBLE);
							getred.setVisibility(View.INVISIBLE);
							notgetred.setVisibility(View.INVISIBLE);
						}
					}
					
				
				} else {
					
					ToastUtils.show(mContext,"运单详情获取失败");
				}
			}
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Sends the accept ("2") or decline ("1") choice for the same orderid used to load the
	 * details.
	 */
	class changeRedStatusTask extends
	AsyncTask<Void, Void, BaseNetResponse> {
		String couponstatus = GetRedActivity.this.couponstatus;
		
		@Override
		protected BaseNetResponse doInBackground(
				Void... params) {
			// Same fallback as the detail task: an exception leaves the default response, which
			// onPostExecute then tests with isSuccess.
			BaseNetResponse response = new BaseNetResponse();
			
			try {
				response = new OrderManager().changeRedStatus(getIntent().getStringExtra("orderid"),couponstatus);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					// Both outcomes open StartShuttleActivity with FLAG_ACTIVITY_CLEAR_TOP, which
					// clears any activities above an existing instance of it in the task. Only
					// acceptance also shows the success toast.
					if (couponstatus.equals("2"))
					{
						ToastUtils.show(mContext, "红包收取成功");
						Intent intent = new Intent(mContext,
								StartShuttleActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else {
						Intent intent = new Intent(mContext,
								StartShuttleActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					
					
					
				} else {
					// On failure this screen stays open with its buttons, so the user can press
					// accept or decline again.
					ToastUtils.show(mContext, "红包处理失败");
				}
			}
			super.onPostExecute(result);
		}
		
	}
	
}
