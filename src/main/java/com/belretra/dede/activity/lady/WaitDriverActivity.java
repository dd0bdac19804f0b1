/*
 * Shows a waiting passenger an order on a Baidu map, and polls the server each time a location fix
 * arrives. The type field holds one of two modes. In "1", every nearby driver is drawn as a
 * rotated car marker. In "2", the order's driving route is drawn plus one car at the assigned
 * driver's GPS position. Each fix starts GetOrderDetailTask, whose status "1" moves to mode 2 via
 * GetorderSucced, and then GetAllDriverTask or GetGpsTask, whose cancel flag moves back via
 * Waitorder. UpOrderStatusTask sends the chosen status and then leaves the screen.
 */
package com.belretra.dede.activity.lady;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.belretra.dede.activity.gentleman.StartShuttleActivity;
import com.belretra.dede.baidumaputils.DrivingRouteOverlay;
import com.belretra.dede.baidumaputils.OverlayManager;
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.utils.ImageUtil;
import com.belretra.dede.utils.RoundedBitmapDisplayer;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.TipDialogCallback;
import com.belretra.dede.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class WaitDriverActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener  {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * destroying an older instance cannot wipe a newer one's reference.
	 */
	public static WaitDriverActivity waitDriverActivity;
	private Context mContext;
	private ImageButton back ;// 返回
	private TextView title;// 标题
	private Button btn_type;
	private ImageView head_icon;
	private TextView redNo;
	private TextView address;
	private TextView text_type;
	private Button cancel;// 取消
	private Button sureto;// 确认到达
	/**
	 * Longitude and latitude of the first location fix as strings; they stay null until that fix
	 * and are sent by GetAllDriverTask.
	 */
	private String x;
	private String y;

	// 地图
	MapView mMapView;
	BaiduMap mBaiduMap;
	private DisplayImageOptions optionsHead;
	// UI相关
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	Button requestLocButton;
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Only the first fix centres the map, records x and y and requests the route; later fixes just
	 * move the location dot and poll.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	/**
	 * Starts empty so the removal loop in initOverlay does nothing before the first driver list;
	 * each mode-1 redraw replaces it with an array sized to the driver count.
	 */
	private Marker[] mMarker = {};
	/**
	 * The single driver car shown in mode 2; initOverlay removes it at the start of every call.
	 */
	private Marker marker = null;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	
	/*** 周边路线轨迹start ****/
	boolean useDefaultIcon = true;
	/**
	 * Reset by SearchRoute and set to the first route line of a successful driving result.
	 */
	RouteLine route = null;
	OverlayManager routeOverlay = null;
	RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
    private LatLng stNodell;
	/*** 周边路线轨迹end ****/
    
    private OrderModel orderModel =new OrderModel();
    private List<OrderModel> orderModels = new ArrayList<OrderModel>();
    private OrderModel getGpsModel=new OrderModel();
    /**
     * Read by initOverlay and the location listener to pick what to draw and poll; only
     * GetorderSucced and Waitorder change it. UpOrderStatusTask has its own field of the same
     * name.
     */
    private String type="1";
    /**
     * In mode 2, initOverlay clears the map and requests the route only while this is true;
     * nothing in this class sets it back to true.
     */
    private boolean first = true;
    /**
     * Gates the switch to mode 2 so repeated detail polls act once; Waitorder sets it true again.
     */
    private boolean firstgettype_save = true;
    /**
     * Gates the cancel notice in GetGpsTask; GetorderSucced sets it true again.
     */
    private boolean firstgettype_cancle = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.waitdriveractivity);
            this.mContext = this;
            waitDriverActivity = this;
            // Head images are cached in memory and on disc, decoded as RGB_565 and shown through
            // the rounded displayer.
            optionsHead = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(-1,0)).build();
            
            this.back = (ImageButton) findViewById(R.id.back_btn);
            this.title = (TextView)findViewById(R.id.title);
            this.btn_type = (Button)findViewById(R.id.btn_type);
            this.head_icon = (ImageView)findViewById(R.id.head_icon);
            this.redNo  =(TextView) findViewById(R.id.redNo);
            this.address = (TextView)findViewById(R.id.address);
            this.text_type =(TextView)findViewById(R.id.text_type);
            this.cancel = (Button)findViewById(R.id.back);
            this.sureto = (Button)findViewById(R.id.sureto);
           
            
            title.setText("嘚嘚");
            back.setVisibility(View.GONE);
            back.setOnClickListener(this);   
            
            btn_type.setOnClickListener(this);   
            cancel.setOnClickListener(this);
            sureto.setOnClickListener(this);
            
            // The caller must put an OrderModel under "orderModel", since its fields are read
            // straight away; this replaces the default instance.
            orderModel =(OrderModel) getIntent().getSerializableExtra("orderModel");
            address.setText(orderModel.getEnd());
            redNo.setText(orderModel.getCoupon()+"元");
            if (StringUtil.isNotEmpty(orderModel.getPic())) {
				String furl = StringUtil.getFullUrl(orderModel.getPic());
				ImageLoader.getInstance().displayImage(furl, head_icon, optionsHead);
			}
            
            //接单成功
            if("1".equals(orderModel.getStatus())){         	
            	// An order that is already taken opens in mode 2. firstgettype_save stays true, so
            	// the first detail poll that sees status "1" calls GetorderSucced again, setting
            	// the same views and values.
            	GetorderSucced();
            }
            
            mMapView = (MapView) findViewById(R.id.bmapView);
			mBaiduMap = mMapView.getMap();
			// 初始化搜索模块，注册事件监听
			mSearch = RoutePlanSearch.newInstance();
			mSearch.setOnGetRoutePlanResultListener(this);
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 定位初始化
			mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
			mCurrentMarker = null;
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker));
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// A location callback about every 3000 ms; each callback starts the network polls, so
			// they also run about every three seconds.
			option.setScanSpan(3000);
			mLocClient.setLocOption(option);
			mLocClient.start();
			// The built-in zoom buttons are found among the MapView's children by type and hidden.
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

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// The back button is hidden in onCreate, so this case only runs if it is made visible.
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		case R.id.back:
			CancleDialog();
			break;
		case R.id.sureto:
			//确认到达
			sureto.setClickable(false);
			showProgressDialog("确认中...", mContext, null, false);
			new UpOrderStatusTask("3").execute();
			break;	
		
		// The cancel button and btn_type both open the same confirmation dialog.
		case R.id.btn_type:
			CancleDialog();
			break;	
		default:
			break;
		}
	}

	/**
	 * Builds a confirmation dialog; only the positive button sends status "7". The negative button
	 * just dismisses it.
	 */
	public void CancleDialog() {
		Dialog dialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
		.setTitle("温馨提示")
		.setMessage("确定取消搭乘？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//取消订单
				new UpOrderStatusTask("7").execute();				
			}
		}).create();
		
		dialog.show();
	}
	/**
	 * 绘制覆盖物
	 */
	public void initOverlay(int makerNo) {
		// Old markers of both modes are removed first, so each poll replaces the drawn cars
		// instead of stacking them.
		if(mMarker.length>0){
			for(int i = 0;i<mMarker.length;i++){
				if(mMarker[i]!=null){
					mMarker[i].remove();
				}
			}
		}
		if(marker!=null){
			marker.remove();
		}
		// In mode 1, makerNo must not exceed orderModels.size(), since each index reads a driver;
		// GetAllDriverTask passes exactly that size.
		if(type.equals("1")){
			mMarker = new Marker[makerNo];
			// add marker overlay
			MarkerOptions[] makers = new MarkerOptions[makerNo];
			// The car drawable is converted once and a rotated copy is made per driver.
			Bitmap bmp = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.car_icon));
			Bitmap[] bmprotate =new Bitmap[makerNo];
			BitmapDescriptor[] pics = new BitmapDescriptor[makerNo];
			for(int i=0;i<makerNo;i++){
				// The angle is parsed as a float and truncated to whole degrees, e.g. "45.7" turns
				// the car 45 degrees. An empty angle draws the car unrotated.
				bmprotate[i] = ImageUtil.rotateBitmap(StringUtil.isEmpty(orderModels.get(i).getAngle()) ? 0
						: (int)Float.parseFloat(orderModels.get(i).getAngle()), bmp);
				pics[i] = BitmapDescriptorFactory.fromBitmap(bmprotate[i]);
			}
			
			for(int i=0;i<makerNo;i++){
				// LatLng takes latitude first, so Y is latitude and X longitude, matching how x
				// and y are set from the fix.
				makers[i] = new MarkerOptions().position(new LatLng(Double.parseDouble(orderModels.get(i).getY()), Double.parseDouble(orderModels.get(i).getX())))
						.icon(pics[i])
						.zIndex(9).draggable(true);
			}
			for(int i=0;i<makerNo;i++){
				mMarker[i] =  (Marker)(mBaiduMap.addOverlay(makers[i]));
			}
		}else{
			// Mode 2 ignores makerNo; GetGpsTask calls this with 0.
			if(getGpsModel != null){
				if(first){
					// clear removes every overlay, including mode-1 cars still referenced in
					// mMarker; the route then arrives later in onGetDrivingRouteResult.
					mBaiduMap.clear();
					SearchRoute();
					first = false;
				}
				Bitmap bmp = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.car_icon));
				Bitmap bmprotate = null;
				if(StringUtil.isEmpty(getGpsModel.getAngle())){
					bmprotate = ImageUtil.rotateBitmap(0, bmp);
				}else{
					bmprotate = ImageUtil.rotateBitmap((int)Float.parseFloat(getGpsModel.getAngle()), bmp);
				}
				BitmapDescriptor pic= BitmapDescriptorFactory.fromBitmap(bmprotate);
				// Only Y is checked; without it no car is drawn, and marker keeps the reference
				// removed above.
				if(StringUtil.isNotEmpty(getGpsModel.getY())){
					MarkerOptions option = new MarkerOptions()
							.position(new LatLng(Double.parseDouble(getGpsModel.getY()), Double.parseDouble(getGpsModel.getX())))
							.icon(pic).zIndex(9).draggable(true);
					marker = (Marker) mBaiduMap.addOverlay(option);
				}
			}
		}
	}
	
	
	/****************** 周边路线规划start ***********************/
	public void SearchRoute() {
		// Requests a driving route from the order start (Starty, Startx) to its end (Endy, Endx).
		// The result goes to onGetDrivingRouteResult because onCreate registered this activity as
		// the listener. It runs on the first fix and on the first mode-2 redraw.
		route = null;
        LatLng llA = new LatLng(Double.parseDouble(orderModel.getEndy()),Double.parseDouble(orderModel.getEndx()));
        stNodell = new LatLng(Double.parseDouble(orderModel.getStarty()),Double.parseDouble(orderModel.getStartx()));
        PlanNode enNode = PlanNode.withLocation(llA);
        PlanNode stNode = PlanNode.withLocation(stNodell);
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode)
                .to(enNode));
	}
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result){
		
		// A null result or any error shows a toast and draws nothing; the check below is then
		// always true.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first of the returned route lines is drawn.
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			// The overlay receives marker clicks from the map.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// Fits the map view to the whole route.
			overlay.zoomToSpan();
		}
	}
	
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}
	
	/**
	 * Supplies the start and end icons for the route. Since useDefaultIcon is true and never
	 * changed here, both icons are always returned.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			} else {
				return null;
			}
		}

		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Updates the location dot on every fix, handles first-fix setup, then starts the polls
		 * for the current mode.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
				// The direction is fixed at 100 degrees rather than taken from the fix.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					x = location.getLongitude()+"";
					y = location.getLatitude()+"";
					SearchRoute();
				}
			// The mode is read when each fix arrives, so a mode switch takes effect on the next
			// fix.
			new GetOrderDetailTask().execute();
			if(type.equals("1")){
				new GetAllDriverTask().execute();
			}else{
				new GetGpsTask().execute();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * The map view is paused and resumed with the activity.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * mMapView is set to null after onDestroy, so the listener ignores fixes that arrive late.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		if (waitDriverActivity == this) {
			waitDriverActivity = null;
		}
		super.onDestroy();
	}
	
	//获取所有司机
	class GetAllDriverTask extends AsyncTask<Void, Void, NetListResponse<OrderModel>>{

		/**
		 * An exception is only printed; the response created before the call is returned in its
		 * place.
		 */
		@Override
		protected NetListResponse<OrderModel> doInBackground(Void... params) {
			NetListResponse<OrderModel> response = new NetListResponse<OrderModel>();
			try {
				response = new OrderManager().GetAllDriver(x,y);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetListResponse<OrderModel> result) {
			if (result != null) {
				if(result.isSuccess()){
						// The list is replaced before initOverlay, so the marker arrays are sized
						// to the new count.
						orderModels = result.getList();
						initOverlay(orderModels.size());
				}else{
					ToastUtils.show(mContext,"获取附近司机失败");
				}
			}
			super.onPostExecute(result);
		}
		
	}

	//获取司机GPS
	class GetGpsTask extends AsyncTask<Void, Void, BaseNetResponse>{

		/**
		 * Fetches the assigned driver's position for this order id.
		 */
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				response = new OrderManager().GetGps(orderModel.getOrderid());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if(result.isSuccess()){	
					// The position is read from the common object as an OrderModel, then the
					// mode-2 car is redrawn.
					getGpsModel=(OrderModel) result.getCommobj();
					initOverlay(0);
					Log.d("===========>",result.getCommstr1());
					// When commstr1 is "0", the cancel notice is shown and confirming it returns
					// to waiting mode. firstgettype_cancle is set again when a driver takes the
					// order, so this notice appears at most once per accepted driver.
					if(result.getCommstr1().equals("0") && firstgettype_cancle){
								ToastUtils.showTipDialog(mContext, "运单已取消", "确认", new TipDialogCallback() {
									@Override
									public void onCallback() {
										Waitorder();
									}
							});
							firstgettype_cancle = false;
						}
					}
					
				}
			super.onPostExecute(result);
		}
	}
	
	//获取订单详情
	class GetOrderDetailTask extends AsyncTask<Void, Void, BaseNetResponse>{

		/**
		 * Fetches the current order by id to detect when a driver takes it.
		 */
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				response = new OrderManager().GetOrderDetail(orderModel.getOrderid());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseNetResponse result) {
			if (result != null) {
				if(result.isSuccess()){	
					OrderModel trueorderModel =(OrderModel) result.getCommobj();
					
					// Repeated polls keep seeing status "1", but the UI switches to mode "2" only
					// once, until a cancel returns it to waiting mode.
					if(trueorderModel.getStatus().equals("1")&& firstgettype_save){
						GetorderSucced();
						firstgettype_save = false;
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Switches to mode 2: it shows the confirm and cancel buttons and hides btn_type while keeping
	 * its layout space. It also re-arms the cancel notice for this driver.
	 */
	public void GetorderSucced(){
		text_type.setText("请确认到达");
		cancel.setVisibility(View.VISIBLE);
		sureto.setVisibility(View.VISIBLE);
		btn_type.setVisibility(View.INVISIBLE);
		type = "2";
		firstgettype_cancle = true;
	}
	/**
	 * Switches back to mode 1 and re-arms firstgettype_save, so the next poll with status "1" can
	 * switch to mode 2 again.
	 */
	public void Waitorder(){
		type = "1";
		firstgettype_save = true;
		text_type.setText("等待司机前来");
		cancel.setVisibility(View.INVISIBLE);
		sureto.setVisibility(View.INVISIBLE);
		btn_type.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sends one status for the order. Inside this class, type means that status ("3" or "7"), not
	 * the activity's mode.
	 */
	class UpOrderStatusTask extends AsyncTask<Void, Void, BaseNetResponse>{
		private String type;
		
		public UpOrderStatusTask(String type) {
			super();
			this.type = type;
		}
		@Override
		protected BaseNetResponse doInBackground(Void... params) {
			BaseNetResponse response = new BaseNetResponse();
			try {
				response = new OrderManager().UpOrderStatus(orderModel.getOrderid(), type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(BaseNetResponse result) {
			// The button and progress dialog are restored before the result is checked, so both
			// success and failure leave the screen usable.
			sureto.setClickable(true);
			closeProgressDialog();
			if (result != null) {
				if(result.isSuccess()){					
						if(type.equals("7")){
							// If StartShuttleActivity.shuttleActivity is set, finishing this
							// screen returns to it. Otherwise it is started with CLEAR_TOP, which
							// clears any activities above an existing instance, and this screen
							// finishes too.
							if(StartShuttleActivity.shuttleActivity != null){
								ToastUtils.show(mContext,"运单取消成功");
									finish();
							}else{
								Intent intent = new Intent(mContext, StartShuttleActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								ToastUtils.show(mContext,"运单取消成功");
								finish();
							}
							
						}else  if(type.equals("3")){
								// A successful arrival always goes to StartShuttleActivity with
								// CLEAR_TOP and closes this screen.
								ToastUtils.show(mContext,"运单送达成功");
								Intent intent = new Intent(mContext, StartShuttleActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
						}
					
				}else{
					// On failure only a toast is shown and the screen stays in its current mode.
					if(type.equals("7")){
						ToastUtils.show(mContext,"运单取消失败");	
					}else  if(type.equals("3")){
						ToastUtils.show(mContext,"运单送达失败");
					}
				}
			}
			super.onPostExecute(result);
		}
		
	}
	
}
