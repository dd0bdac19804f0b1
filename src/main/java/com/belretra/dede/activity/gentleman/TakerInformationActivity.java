/*
 * Shows one passenger's profile and order history from the OrderModel passed in the intent extra
 * "orderModel", and lets the driver take that order. onCreate runs initView, initGrid and initData
 * in that order, because each step reads what the one before it set. Pressing sure starts
 * GetUserstatusTask. The status code it returns chooses a dialog, the deposit payment screen, or
 * CompleteOrderTask. CompleteOrderTask either opens route planning and dials the passenger, or
 * returns to StartShuttleActivity. The orderModel field is shared by every step and by both tasks.
 */
package com.belretra.dede.activity.gentleman;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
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
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.manager.UserManager;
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

public class TakerInformationActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;

	private ImageButton back;
	private TextView title;
	/**
	 * initView overwrites this empty instance with the intent's model before initGrid or initData
	 * read it.
	 */
	private OrderModel orderModel = new OrderModel();
	private TextView name,linkNo,redNo,height,hobby_one,hobby_two,hobby_three,constellation,getNo,linkStatus,hiscreatedate,hiscoupon,hisstart,hisend,hiscouponstatus;
	private ImageView link_icon,head_icon,demand_icon;
	private LinearLayout havehis,nothavehis;
	private View line;
	private MyGridView lab_grid;
	private CommonAdapter<String> labAdapter;
	private DisplayImageOptions optionsHead;
	private Button sure;
	private TextView havetake,orderflag,linkeach,phone,follow,followcount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takerinformationactivity);
		mContext = this;
		
		initView();
		
		initGrid();
		
		initData();
	}

	private void initView(){
		// Head images are cached in memory and on disc, decoded as RGB_565 and stretched to the
		// view's size before the rounded displayer draws them.
		optionsHead = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(-1, 0))// 设置成圆角图片
				.build();
		back = (ImageButton)findViewById(R.id.back_btn);
		title = (TextView)findViewById(R.id.title);
		name = (TextView)findViewById(R.id.name);
		linkNo = (TextView)findViewById(R.id.linkNo);
		link_icon = (ImageView)findViewById(R.id.link_icon);
		head_icon = (ImageView)findViewById(R.id.head_icon);
		lab_grid = (MyGridView)findViewById(R.id.lab_grid);
		sure = (Button)findViewById(R.id.sure);
		redNo = (TextView)findViewById(R.id.redNo);
		demand_icon = (ImageView)findViewById(R.id.demand_icon);
		height = (TextView)findViewById(R.id.height);
		constellation = (TextView)findViewById(R.id.constellation);
		hobby_one = (TextView)findViewById(R.id.hobby_one);
		hobby_two = (TextView)findViewById(R.id.hobby_two);
		hobby_three = (TextView)findViewById(R.id.hobby_three);
		getNo = (TextView)findViewById(R.id.getNo);
		linkStatus = (TextView)findViewById(R.id.linkStatus);
		hiscreatedate = (TextView)findViewById(R.id.hiscreatedate);
		hiscoupon = (TextView)findViewById(R.id.hiscoupon);
		hiscouponstatus = (TextView)findViewById(R.id.hiscouponstatus);
		hisstart = (TextView)findViewById(R.id.start);
		hisend = (TextView)findViewById(R.id.end);
		havehis = (LinearLayout)findViewById(R.id.havehis);
		nothavehis = (LinearLayout)findViewById(R.id.nothavehis);
		line = findViewById(R.id.havehisline);
		havetake = (TextView)findViewById(R.id.havetake);
		linkeach = (TextView)findViewById(R.id.linkeach);
		
		
		// This must stay in initView ahead of initGrid and initData, which both read orderModel.
		orderModel = (OrderModel)getIntent().getSerializableExtra("orderModel");
		
	}
	
	private void initGrid(){
		// The comma-separated labels become one grid cell each. For example, "a,b,c" yields three
		// cells, and a string with no comma yields a single cell.
		String[] item = orderModel.getLabels().split(",");
		List<String> labs = new ArrayList<String>();
		for(int i=0;i<item.length;i++){
			labs.add(item[i]);
		}
		// Each cell reuses the newlabs_list layout and gets white text on the lab_kuang
		// background. The adapter is attached to lab_grid only later, in initData.
		labAdapter = new CommonAdapter<String>(mContext,labs,R.layout.newlabs_list) {
			@Override
			public void convert(ViewHolder holder, String t) {
				holder.setText(R.id.lab, t);
				holder.setTextColor(R.id.lab, Color.parseColor("#ffffff"));
				holder.setBackgroundRes(R.id.lab, R.drawable.lab_kuang);
			}
		};
	}
	
	private void initData(){
		title.setText("乘客信息");
		lab_grid.setAdapter(labAdapter);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		
		// Profile, history and follow fields are filled only when the passenger has a picture.
		// Otherwise the layout's defaults stay, but the demand icon below is still set.
		if(StringUtil.isNotEmpty(orderModel.getPic())){
			linkNo.setText(orderModel.getFollowcount());
			height.setText(orderModel.getHeight()+"cm");
			if(StringUtil.isNotEmpty(orderModel.getHobby())){
				// Only one to three hobby pieces are shown. For example, "x,y" fills hobby_one and
				// hobby_two, while four or more pieces fill none of the three fields.
				String hbs[] = orderModel.getHobby().split(",");
				if(hbs.length==1){
					hobby_one.setText(hbs[0]);
				}else if(hbs.length==2){
					hobby_one.setText(hbs[0]);
					hobby_two.setText(hbs[1]);
				}else if (hbs.length==3){
					hobby_one.setText(hbs[0]);
					hobby_two.setText(hbs[1]);
					hobby_three.setText(hbs[2]);
				}
			}
			constellation.setText(orderModel.getConstellation());
			// Order flag "0" hides the history block and its divider and shows the no-history
			// block. Any other flag shows the last ride's date, coupon amount, start and end.
			if(orderModel.getOrderflag().equals("0")){
				havehis.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				nothavehis.setVisibility(View.VISIBLE);
				// With no shared ride, follow codes "0" and "3" get the follow prompt, and any
				// other code gets the not-ridden text.
				if(orderModel.getFollow().equals("0") || orderModel.getFollow().equals("3")){
					havetake.setText("关注她\n及时获取她的乘车信息");
				}else{
					havetake.setText("她没坐过你的车");
				}
			}else{
				havehis.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				nothavehis.setVisibility(View.GONE);
				hiscreatedate.setText(orderModel.getHiscreatedate());
				hiscoupon.setText(orderModel.getHiscoupon()+"元");
				hisstart.setText("出发："+orderModel.getHisstart());
				hisend.setText("目的："+orderModel.getHisend());
				// The coupon status badge shows only for code "1".
				if(orderModel.getHiscouponstatus().equals("1")){
					hiscouponstatus.setVisibility(View.VISIBLE);
				}else{
					hiscouponstatus.setVisibility(View.GONE);
				}
			}
			// Follow code "1" reveals the passenger's phone in linkeach. Code "3" shows the
			// she-follows-you notice. Codes "0" and "2" hide both views, and any other value
			// leaves their layout visibility unchanged.
			if(orderModel.getFollow().equals("0")){
				linkStatus.setVisibility(View.GONE);
				linkeach.setVisibility(View.GONE);
			}else if(orderModel.getFollow().equals("1")){
				linkStatus.setVisibility(View.GONE);
				linkeach.setVisibility(View.VISIBLE);
				linkeach.setText(orderModel.getPhone());
			}else if(orderModel.getFollow().equals("2")){
				linkStatus.setVisibility(View.GONE);
				linkeach.setVisibility(View.GONE);
			}else if(orderModel.getFollow().equals("3")){
				linkStatus.setVisibility(View.VISIBLE);
				linkeach.setVisibility(View.GONE);
				linkStatus.setText(orderModel.getName()+"关注了你 互相关注的好友可以查看彼此联系方式");
			}
			// Builds one line from the ride count and the coupon-collection rate, both inserted
			// exactly as the model holds them.
			getNo.setText("共嘚嘚"+orderModel.getCount()+"次，红包被收取率"+orderModel.getRate());
			name.setText(orderModel.getName());
			redNo.setText(orderModel.getCoupon()+"元");
			// The link_on icon is set for follow codes "1" and "2". Other codes keep the layout's
			// icon.
			if(orderModel.getFollow().equals("1") || orderModel.getFollow().equals("2")){
				link_icon.setImageResource(R.drawable.link_on);
			}
			// The picture path is turned into a full URL and loaded asynchronously into head_icon
			// with the rounded options from initView.
			String furl = StringUtil.getFullUrl(orderModel.getPic());
			ImageLoader.getInstance().displayImage(furl, head_icon,
					optionsHead);
		}
		
		// Each of the six listed position ids selects its own demand icon. Any other id, or an
		// empty one, leaves the layout's icon.
		if(StringUtil.isNotEmpty(orderModel.getPositionid())){
			if(orderModel.getPositionid().equals("313")){
				demand_icon.setImageResource(R.drawable.environment_icon);
			}else if (orderModel.getPositionid().equals("314")){
				demand_icon.setImageResource(R.drawable.talk_icon);
			}else if (orderModel.getPositionid().equals("315")){
				demand_icon.setImageResource(R.drawable.hire_icon);
			}else if (orderModel.getPositionid().equals("316")){
				demand_icon.setImageResource(R.drawable.funny_icon);
			}else if (orderModel.getPositionid().equals("317")){
				demand_icon.setImageResource(R.drawable.chance_icon);
			}else if (orderModel.getPositionid().equals("318")){
				demand_icon.setImageResource(R.drawable.car_icon);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// back_btn and back both finish with the same slide-right animation.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.sure:
			// 请求期间禁止重复点击，请求返回后恢复
			sure.setClickable(false);
			new GetUserstatusTask().execute();
			break;
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the driver's status from UserManager off the UI thread and acts on its commstr1 code
	 * when it returns.
	 */
	class GetUserstatusTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			// Any exception leaves this null, and onPostExecute then shows nothing.
			BaseNetResponse response = null;
			try {
				response = new UserManager().GetUserstatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			
			// The button is re-enabled before the null and finishing checks, so it recovers even
			// when the request failed or the screen has closed.
			sure.setClickable(true);
			
			// A screen that the driver has already left shows no dialog and opens nothing.
			if (result != null && !isFinishing()) {
				if (result.isSuccess()) {
					
					// Code "1" offers identity verification. Codes "2" and "3" report a pending or
					// rejected review. Code "4" opens deposit payment. Codes "5" and "6" show
					// short notices. Code "7" completes the order. Any other code does nothing.
					if(result.getCommstr1().equals("1")){
						TextView person = new TextView(mContext);
						person.setText("为保护女性搭乘的人身安全，\n司机需要身份证+行驶证审核\n并交纳200元爽约保证金后，方可接送姑娘。");
						person.setGravity(Gravity.CENTER);
						AlertDialog dlg = new AlertDialog.Builder(mContext,
								AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("身份安全认证")
								.setView(person)
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								}).setPositiveButton("开始认证", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Starting verification opens AllIdentityActivity on top
										// of this screen, with a slide-left animation.
										Intent intent = new Intent(mContext, AllIdentityActivity.class);
										startActivity(intent);
										overridePendingTransition(R.anim.push_left_in,
												R.anim.push_left_out);
									}
								}).create();
						dlg.show();
					}else if(result.getCommstr1().equals("2")){
						TextView person = new TextView(mContext);
						person.setText("你的资料已提交，48小时内完成人工审核工作，\n请耐心等待。\n等待期间，你可完善个人信息\n获得更有价值的社交经历。");
						person.setGravity(Gravity.CENTER);
						AlertDialog dlg = new AlertDialog.Builder(mContext,
								AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("审核中")
								.setView(person)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								}).create();
						dlg.show();
					}else if(result.getCommstr1().equals("3")){
						TextView person = new TextView(mContext);
						person.setText("很抱歉你提供的资料信息未能通过人工审核，\n请如实填写和上传符合规范的证件照片。");
						person.setGravity(Gravity.CENTER);
						AlertDialog dlg = new AlertDialog.Builder(mContext,
								AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("审核未通过，请重新提交资料")
								.setView(person)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								}).create();
						dlg.show();
					}else if(result.getCommstr1().equals("4")){
						// Code "4" goes straight to MarginPaymentActivity without a dialog.
						Intent intent = new Intent(mContext, MarginPaymentActivity.class);
						startActivity(intent);
					}else if(result.getCommstr1().equals("5")){
						AlertDialog dlg = new AlertDialog.Builder(mContext,
								AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
								.setTitle("提示")
								.setMessage("保证金不足用户禁止使用")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								}).create();
						dlg.show();
					}else if(result.getCommstr1().equals("6")){
						AlertDialog dlg = new AlertDialog.Builder(mContext,
								AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
								.setTitle("提示")
								.setMessage("运单未处理")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								}).create();
						dlg.show();
					}else if(result.getCommstr1().equals("7")){
						// The progress dialog opened here is closed at the start of
						// CompleteOrderTask.onPostExecute.
						showProgressDialog("订单生成中...", mContext, null, false);
						new CompleteOrderTask().execute();
					}
				}
				else if(!result.isSuccess()){
					// A failed request only shows the server's cause as a toast.
					ToastUtils.show(mContext, result.getCause());
				}
			}
			super.onPostExecute(result);
			
		}
	}
	
	/**
	 * Completes the shown order through OrderManager using its order id, then routes the driver
	 * depending on the outcome.
	 */
	class CompleteOrderTask extends AsyncTask<Void, Void, BaseNetResponse> {

		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			// If CompleteOrder throws, this default-constructed response is returned instead of
			// null, so onPostExecute still receives an object.
			BaseNetResponse response = new BaseNetResponse();
			try {
				OrderManager orderManager = new OrderManager();
				response = orderManager.CompleteOrder(orderModel.getOrderid());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// Closed before any branch, so the dialog from code "7" goes away whatever the result.
			closeProgressDialog();
			if (result != null) {
				if (result.isSuccess()) {
					// On success, route planning receives the same orderModel plus a "type" extra.
					// The call screen is started after it, so it appears on top.
					Intent intent= new Intent(mContext, RoutePlanActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderModel", orderModel);
					intent.putExtras(bundle);
					intent.putExtra("type", "接单成功");
					startActivity(intent);
					// ACTION_CALL dials the passenger's number at once instead of only opening the
					// dialer. The platform requires the CALL_PHONE permission for this.
					Intent i = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:"+orderModel.getPhone()));
					startActivity(i);
				}
				else if(!result.isSuccess()){
					ToastUtils.show(mContext, result.getCause());
					Intent intent= new Intent(mContext, StartShuttleActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
					// StartShuttleActivity in the task, so the driver returns to it rather than
					// stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			super.onPostExecute(result);
		}
	}
}
