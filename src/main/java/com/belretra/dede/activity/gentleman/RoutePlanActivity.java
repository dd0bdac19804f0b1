/*
 * Shows one order's drop-off address, coupon amount and avatar, and draws a Baidu driving route
 * from the order's start point to its end point while tracking the device's position and heading.
 * onCreate reads the serialized OrderModel and the type extra from the intent, fills the views and
 * starts a LocationClient that reports a fix every second. The first fix centres the map and calls
 * SearchRoute, whose result comes back through onGetDrivingRouteResult. Button clicks start
 * AsyncTasks that call OrderManager or UserManager off the main thread and then update the views
 * or open another screen in onPostExecute. The location callback and these tasks share type, x, y,
 * mXDirection and firsttype_cancle; once type holds "接单成功", every location fix uploads the
 * position through UpGpsTask.
 */
package com.belretra.dede.activity.gentleman;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.baidumaputils.DrivingRouteOverlay;
import com.belretra.dede.baidumaputils.OverlayManager;
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.manager.UserManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.utils.RoundedBitmapDisplayer;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.TipDialogCallback;
import com.belretra.dede.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Acts as its own click listener and route-plan listener, so onClick dispatches on view ids and
 * driving results arrive in onGetDrivingRouteResult.
 */
public class RoutePlanActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener{

	private Context mContext;
	
	private ImageButton back,share;
	private TextView title;

	BitmapDescriptor mCurrentMarker;
	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Icon for the fixed marker that initOverlay places.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);

	private MyOrientationListener myOrientationListener;
	/**
	 * Last heading in whole degrees from the orientation listener. It stays 0 until the listener
	 * reports, and it is fed both to the map's location data and to UpGpsTask.
	 */
	private int mXDirection;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	boolean isFirstLoc = true;// 是否首次定位
	private MyLocationConfiguration.LocationMode mCurrentMode;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	Button requestLocButton;
	/**
	 * Comes from the intent and may be null. CompleteOrderTask sets it to "接单成功", and that value
	 * turns on GPS uploads in the location callback.
	 */
	private String type;
	private Button start,retreat,sureto;
	private ImageView head_icon;
	private TextView redNo,address;
	private Marker mMarkerA;
	/**
	 * onCreate replaces this instance with the order passed in the intent. Every task reads the
	 * order id or phone number from it.
	 */
	private OrderModel orderModel = new OrderModel();
	
	private DisplayImageOptions optionsHead;
	
	/**
	 * Longitude and latitude of the latest fix, kept as strings. They stay null until the first
	 * fix, and UpGpsTask reads them on its background thread.
	 */
	private String x,y;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routeplanactivity);
		mContext = this;
		
		// Caches the avatar in memory and on disk. RGB_565 uses two bytes per pixel instead of
		// four, and RoundedBitmapDisplayer draws the rounded avatar.
		optionsHead=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(-1, 0)).build();
		
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		start = (Button) findViewById(R.id.start);
		head_icon = (ImageView) findViewById(R.id.head_icon);
		redNo = (TextView) findViewById(R.id.redNo);
		address = (TextView) findViewById(R.id.address);
		
		retreat = (Button) findViewById(R.id.back);
		sureto = (Button) findViewById(R.id.sureto);
		
		title.setText("查看她的信息");
		
		type=getIntent().getStringExtra("type");
		
		back.setOnClickListener(this);
		start.setOnClickListener(this);
		retreat.setOnClickListener(this);
		sureto.setOnClickListener(this);
		head_icon.setOnClickListener(this);
		
		// The order extra drives the address text, the coupon label and the avatar.
		orderModel=(OrderModel) getIntent().getSerializableExtra("orderModel");
		address.setText(orderModel.getEnd());
		// Appends the currency unit, so a coupon of "5" shows as "5元".
		redNo.setText(orderModel.getCoupon()+"元");
		// The avatar loads only when pic is non-empty; the stored value goes through
		// StringUtil.getFullUrl before ImageLoader fetches it.
		if(StringUtil.isNotEmpty(orderModel.getPic())){
			String furl=StringUtil.getFullUrl(orderModel.getPic());
			ImageLoader.getInstance().displayImage(furl, head_icon,optionsHead);
		}
		
		// Accepted-order layout: the cancel and confirm buttons show, start and back hide, and the
		// avatar stops opening the detail screen. CompleteOrderTask applies the same layout after
		// it succeeds.
		if(StringUtil.isNotEmpty(type) && type.equals("接单成功")){
			head_icon.setClickable(false);
			retreat.setVisibility(View.VISIBLE);
			sureto.setVisibility(View.VISIBLE);
			start.setVisibility(View.GONE);
			back.setVisibility(View.GONE);
		}
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// The listener is registered before any search, so SearchRoute results are delivered to
		// this activity.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = null;
		// NORMAL mode does not move the map with each fix, true enables the heading arrow, and
		// null keeps the SDK's default location icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode,true, null));
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		// ----------location定位
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is Baidu's own coordinate type, so fixes plot on the map without conversion. A
		// scan span of 1000 ms gives about one fix, and so one callback, per second.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// 隐藏地图自带的缩放控件
		int count = mMapView.getChildCount();  
		View zoom = null;  
		for (int i = 0; i < count; i++) {  
		    View child = mMapView.getChildAt(i);  
		    if (child instanceof ZoomControls) {  
		        zoom = child;  
		        break;  
		    }  
		}  
		zoom.setVisibility(View.GONE);

	}
	
	/**
	 * 方向传感器监听器
	 */
	private void initOritationListener() {
		// Created lazily by the first location fix. Headings are truncated to int, so 123.7
		// becomes 123. The caller must call start() afterwards.
		myOrientationListener = new MyOrientationListener(mContext);
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

					@Override
					public void onOrientationChanged(float x) {
						mXDirection = (int) x;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.head_icon:
			Intent intent=new Intent(mContext, TakerInformationActivity.class);
			Bundle b=new Bundle();
			b.putSerializable("orderModel", orderModel);
			intent.putExtras(b);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.start:
			// Stays disabled until GetUserstatusTask's onPostExecute re-enables it, so repeated
			// taps cannot start overlapping status requests.
			start.setClickable(false);
			new GetUserstatusTask().execute();
			break;
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.back:
			TextView tv1 = new TextView(mContext);
			tv1.setText("确认订单取消后需要重新抢单，\n点击确认返回抢单页面。");
			tv1.setGravity(Gravity.CENTER);
			// The positive button dials the order's phone number. The negative button sends status
			// "7" and clears firsttype_cancle, so a later UpGpsTask response does not show a
			// second cancellation dialog.
			Dialog dialog1 = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("订单取消确认").setView(tv1).setPositiveButton("继续拨打", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// requires the CALL_PHONE permission.
					Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+orderModel.getPhone()));
					startActivity(i);
				}
			})
				      .setNegativeButton("确认",new DialogInterface.OnClickListener(){
				          public void onClick(DialogInterface dialog,int which){
				        	  new UpOrderStatusTask("7").execute();
				        	  firsttype_cancle = false;
				          }
				        })
					  .create();
			dialog1.show();
			break;
        case R.id.sureto:
        	// The button is disabled and a progress dialog shown; UpOrderStatusTask's
        	// onPostExecute re-enables the button and closes the dialog.
        	sureto.setClickable(false);
        	showProgressDialog("确认中...", mContext, null, false);
			new UpOrderStatusTask("3").execute();
			break;
		}
	}
	
	/**
	 * 设置显示固定A点
	 */
	public void initOverlay() {
		// add marker overlay
		LatLng llA = new LatLng(30.307487, 120.018622);
		// Adds a draggable marker at fixed coordinates with z-index 9 and keeps it in mMarkerA.
		MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(9).draggable(true);
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
	}
	
	
	// ---------------------------------路线查询---------------------------------------
		RouteLine route = null;
		OverlayManager routeOverlay = null;
		boolean useDefaultIcon = true;
		RoutePlanSearch mSearch = null; // 搜索模块

		private LatLng stNodell;

		/**
		 * Plans a driving route from the order's start point to its end point, not from the
		 * device's position. LatLng takes latitude first, so the y strings come first. A
		 * non-numeric coordinate string makes parseDouble throw.
		 */
		public void SearchRoute() {
			route = null;
			LatLng llA = new LatLng(Double.parseDouble(orderModel.getEndy()),
					Double.parseDouble(orderModel.getEndx())); // 终点
			stNodell = new LatLng(Double.parseDouble(orderModel.getStarty()),
					Double.parseDouble(orderModel.getStartx())); // 起点
			PlanNode enNode = PlanNode.withLocation(llA);
			PlanNode stNode = PlanNode.withLocation(stNodell);
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(
					enNode));
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// A null result or any error code shows the not-found toast and returns.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(mContext, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {

				// Draws only the first route line. The overlay also becomes the map's marker-click
				// listener, and zoomToSpan fits the map to the route's bounds.
				route = result.getRouteLines().get(0);
				MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
						mBaiduMap);
				routeOverlay = overlay;
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}

		// 定制RouteOverly
		private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

			public MyDrivingRouteOverlay(BaiduMap baiduMap) {
				super(baiduMap);
			}

			@Override
			public BitmapDescriptor getStartMarker() {
				if (useDefaultIcon) {
					return BitmapDescriptorFactory
							.fromResource(R.drawable.icon_st);
				}
				return null;
			}

			@Override
			public BitmapDescriptor getTerminalMarker() {
				if (useDefaultIcon) {
					return BitmapDescriptorFactory
							.fromResource(R.drawable.icon_en);
				}
				return null;
			}
		}

		/**
		 * Left empty because only drivingSearch is ever issued.
		 */
		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {

		}

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {

		}

		@Override
		protected void onPause() {
			// Forwards the lifecycle to the MapView so map rendering pauses and resumes with the
			// activity.
			mMapView.onPause();
			super.onPause();
		}

		@Override
		protected void onResume() {
			mMapView.onResume();
			super.onResume();
		}

		/**
		 * Stops location updates before the map is torn down. Setting mMapView to null makes the
		 * listener's guard drop any fix that still arrives.
		 */
		@Override
		protected void onDestroy() {
			// 退出时销毁定位
			mLocClient.stop();
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);

			if (myOrientationListener != null) {
				myOrientationListener.stop();
			}
			mMapView.onDestroy();
			mMapView = null;
			super.onDestroy();
		}

		// 实现实位回调监听
		public class MyLocationListenner implements BDLocationListener {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// map view 销毁后不在处理新接收的位置
				if (location == null || mMapView == null)
					return;

				// 构造定位数据
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(mXDirection).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// 设置定位数据
				mBaiduMap.setMyLocationData(locData);
				// Stored as text for UpGpsTask, so a longitude of 120.1 becomes "120.1".
				x=location.getLongitude()+"";
				y=location.getLatitude()+"";

				// 首次定位时移动地图并查询路线
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					SearchRoute();

				}
				// One heading listener serves every later fix; onDestroy stops it.
				if (myOrientationListener == null) {
					initOritationListener();
					myOrientationListener.start();
				}
				// In accepted-order mode each fix starts its own upload task, so with the
				// one-second scan span that is about one request per second.
				if(StringUtil.isNotEmpty(type) && type.equals("接单成功")){
					new UpGpsTask().execute();
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		}
		
		/**
		 * Sends the given status code for the current order. Its own type field shadows the
		 * activity's type. If the call throws, the freshly built BaseNetResponse is returned in
		 * its place.
		 */
		class UpOrderStatusTask extends AsyncTask<Void, Void, BaseNetResponse>{
			String type="";
			public UpOrderStatusTask(String type) {
				this.type=type;
			}
			@Override
			protected BaseNetResponse doInBackground(Void... params) {
				BaseNetResponse response = new BaseNetResponse();
				try {
					OrderManager m = new OrderManager();
					response = m.UpOrderStatus(orderModel.getOrderid(),type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}
			
			@Override
			protected void onPostExecute(BaseNetResponse result) {
				sureto.setClickable(true);
				closeProgressDialog();
				if(null != result){
					if(result.isSuccess()){
						// Status "3" comes from the confirm button. On success, the returned
						// OrderModel's type "0" opens OrderListActivity; any other type opens
						// GetRedActivity with flag "2" and the order id. This activity then
						// finishes.
						if(type.equals("3")){
							ToastUtils.show(mContext, "运单已到达");
							OrderModel o=(OrderModel) result.getCommobj();
							if(o.getType().equals("0")){
								Intent intent=new Intent(mContext,OrderListActivity.class);
								startActivity(intent);
							}else {
								Intent intent=new Intent(mContext,GetRedActivity.class);
								intent.putExtra("flag", "2");
								intent.putExtra("orderid", orderModel.getOrderid());
								startActivity(intent);
							}
							finish();
						}else if (type.equals("7")) {
							ToastUtils.show(mContext, "运单已取消");
							Intent intent = new Intent(mContext, StartShuttleActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						
					}else {
						if(type.equals("3")){
							ToastUtils.show(mContext, "确认到达失败");
						}else if (type.equals("7")) {
							ToastUtils.show(mContext, "取消订单失败");
						}
					}
				}
				super.onPostExecute(result);
			}
		}
		
		/**
		 * Started only when GetUserstatusTask gets status "7". On success it sets type, dials the
		 * customer and switches to the accepted layout, so from the next fix on positions are
		 * uploaded. On failure it shows the server's cause and returns to StartShuttleActivity.
		 */
		class CompleteOrderTask extends AsyncTask<Void, Void, BaseNetResponse>{

			@Override
			protected BaseNetResponse doInBackground(Void... params) {
				BaseNetResponse response = new BaseNetResponse();
				try {
					OrderManager m = new OrderManager();
					response = m.CompleteOrder(orderModel.getOrderid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}
			
			@Override
			protected void onPostExecute(BaseNetResponse result) {
				closeProgressDialog();
				if(null != result){
					if(result.isSuccess()){
						type="接单成功";
						Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+orderModel.getPhone()));
						startActivity(i);
						head_icon.setClickable(false);
						retreat.setVisibility(View.VISIBLE);
						sureto.setVisibility(View.VISIBLE);
						start.setVisibility(View.GONE);
						back.setVisibility(View.GONE);
					}else {
						ToastUtils.show(mContext, result.getCause());
						Intent intent = new Intent(mContext, StartShuttleActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
				super.onPostExecute(result);
			}
	}
		
		
		/**
		 * Uploads the order id, longitude, latitude and heading. These are read when the
		 * background work runs, so they reflect the latest fix at that moment.
		 */
		class UpGpsTask extends AsyncTask<Void, Void, BaseNetResponse>{
			@Override
			protected BaseNetResponse doInBackground(Void... params) {
				BaseNetResponse response = new BaseNetResponse();
				try {
					OrderManager m = new OrderManager();
					response = m.UpGps(orderModel.getOrderid(), x, y, mXDirection+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}
			
			@Override
			protected void onPostExecute(BaseNetResponse result) {
				if(null != result){
					if(result.isSuccess()){
						// When commstr1 is "0", the tip dialog appears only while firsttype_cancle
						// is still true. Clearing the flag afterwards means later responses with
						// "0" show nothing.
						if(result.getCommstr1().equals("0")){
							if(firsttype_cancle){
								ToastUtils.showTipDialog(mContext, "运单已取消", "确认", new TipDialogCallback() {
									
									@Override
									public void onCallback() {
										Intent intent = new Intent(mContext, StartShuttleActivity.class);
										// NEW_TASK is added alongside CLEAR_TOP because the intent
										// is started from a dialog callback.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								});
							}
							firsttype_cancle = false;
						}
					}
				}
				super.onPostExecute(result);
			}
		}
		
		/**
		 * Shared by the cancel dialog and UpGpsTask. It stays true until one of them consumes it,
		 * which lets at most one of them trigger the cancellation handling.
		 */
		private boolean firsttype_cancle = true;
		
		/**
		 * Fetches the user's status when start is tapped. The response stays null if the call
		 * throws, and then onPostExecute only re-enables the button.
		 */
		class GetUserstatusTask extends AsyncTask<Void, Void, BaseNetResponse>{

			@Override
			protected BaseNetResponse doInBackground(Void... params) {
				BaseNetResponse response = null;
				try {
					UserManager m = new UserManager();
					response = m.GetUserstatus();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}
			
			@Override
			protected void onPostExecute(BaseNetResponse result) {
				start.setClickable(true);
				// A screen that the driver has already left shows no dialog and opens nothing.
				if(null != result && !isFinishing()){
					if(result.isSuccess()){
						// The commstr1 values "1" to "7" each choose a dialog, the
						// MarginPaymentActivity screen or CompleteOrderTask. Any other value does
						// nothing.
						if(result.getCommstr1().equals("1")){
							TextView tv1 = new TextView(mContext);
							tv1.setText("为保护女性搭乘的人身安全，\n司机需要身份证+行驶证审核\n并交纳200元爽约保证金后，方可接送姑娘。");
							tv1.setGravity(Gravity.CENTER);
							AlertDialog dialog1 = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("身份安全认证").setView(tv1)
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
								      .setPositiveButton("开始认证",new DialogInterface.OnClickListener(){
								          // Opens AllIdentityActivity with the same slide-in
								          // animation used for the avatar screen.
								          public void onClick(DialogInterface dialog,int which){
								        	  Intent intent = new Intent(mContext, AllIdentityActivity.class);
											  startActivity(intent);
											  overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								          }
								        })
									  .create();
							dialog1.show();
						}else if(result.getCommstr1().equals("2")){
							TextView tv1 = new TextView(mContext);
							tv1.setText("你的资料已提交，48小时内完成人工审核工作，\n请耐心等待。\n等待期间，你可完善个人信息\n获得更有价值的社交经历。");
							tv1.setGravity(Gravity.CENTER);
							Dialog dialog1 = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("审核中").setView(tv1)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									  .create();
							dialog1.show();
						}else if(result.getCommstr1().equals("3")){
							TextView tv1 = new TextView(mContext);
							tv1.setText("很抱歉你提供的资料信息未能通过人工审核，\n请如实填写和上传符合规范的证件照片。");
							tv1.setGravity(Gravity.CENTER);
							Dialog dialog1 = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("审核未通过，请重新提交资料").setView(tv1)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									  .create();
							dialog1.show();
						}else if(result.getCommstr1().equals("4")){
							Intent intent=new Intent(mContext, MarginPaymentActivity.class);
							startActivity(intent);
						}else if(result.getCommstr1().equals("5")){
							Dialog dialog1 = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").setMessage("保证金不足用户禁止使用")
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
								  .create();
							dialog1.show();
						}else if(result.getCommstr1().equals("6")){
							Dialog dialog1 = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").setMessage("运单未处理")
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
								  .create();
							dialog1.show();
						}else if (result.getCommstr1().equals("7")) {
							// The progress dialog shown here is closed by CompleteOrderTask's
							// onPostExecute.
							showProgressDialog("订单生成中...", mContext, null, false);
							new CompleteOrderTask().execute();
						}
					
					}else {
						// A failed request shows the cause text returned by the server.
						ToastUtils.show(mContext, result.getCause());
					}
				}
				super.onPostExecute(result);
			}
		}
}
