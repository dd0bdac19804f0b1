/*
 * Shows a map where the rider sets a pickup point by panning, picks a destination and a payment
 * method, and publishes a ride order. Location fixes from mLocClient update the my-location layer
 * and center the map on the first fix. Each fix also starts GetAllDriverTask, which redraws nearby
 * drivers as rotated car markers. When the map stops moving, its center becomes the order start:
 * coordinates go into orderModel and stNodell, and a reverse geocode fills in the start address.
 * Confirming runs a driving-route search, and only a result with a route line leads
 * PulishOrderTask to send orderModel and open WaitDriverActivity.
 */
package com.belretra.dede.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.belretra.dede.Constants;
import com.belretra.dede.R;
import com.belretra.dede.activity.gentleman.MyCouponsActivity;
import com.belretra.dede.activity.gentleman.SetInfomationActivity;
import com.belretra.dede.activity.gentleman.StartShuttleActivity;
import com.belretra.dede.activity.lady.SearchAdrActivity;
import com.belretra.dede.activity.lady.WaitDriverActivity;
import com.belretra.dede.model.CouponModel;
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.net.model.NetResponse;
import com.belretra.dede.utils.ImageUtil;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LadyMapFragment extends Fragment implements View.OnClickListener,OnGetGeoCoderResultListener,
		OnGetRoutePlanResultListener{
	
	private View mView;
	private ImageButton mainmenu;
	private ImageButton share;
	private TextView title;
	private TextView daijin;
	private EditText redNo;
	private TextView daijintishi;
	private TextView danwei;
	private TextView gofor;
	private Button  sure;
	private RelativeLayout daijin_layout;
	private RelativeLayout destination;
	private Context mContext;
	BaiduMap mBaiduMap;
	MapView mMapView;
	Button requestLocButton;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	RoutePlanSearch routePlanSearch = null;
	/**
	 * Latest map center, written only in onMapStatusChangeFinish; both stay null until the first
	 * pan or animation finishes.
	 */
	private Double  my_lat;
	private Double  my_lng;
	/**
	 * 当前定位模式
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * UI相关
	 */
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	/**
	 * x and y are the destination's longitude and latitude strings from SearchAdrActivity
	 * (SearchRoute builds LatLng(y, x)); lng and lat are the map center as strings, sent to
	 * GetAllDriver and null before the first map move finishes.
	 */
	private String x, y, lng, lat;



	private InfoWindow mInfoWindow;

	/**
	 * Order assembled piecemeal by the map, geocode, click and result callbacks; after a
	 * successful publish it is replaced by the server's copy.
	 */
	private OrderModel orderModel = new OrderModel();
	/**
	 * Drivers from the last successful GetAllDriver call; entry i supplies the angle and position
	 * of marker i in initOverlay.
	 */
	private List<OrderModel> orderModels = new ArrayList<OrderModel>();

	private Marker mMarkerA;

	/**
	 * Changes to "2" when a coupon is chosen in onActivityResult or simpleDialog; nothing in this
	 * fragment sets it back to "1".
	 */
	private String paymenttype = "1"; //1:现金  2:代金券
	/**
	 * Index of the coupon last picked in simpleDialog, also used as the preselected item when the
	 * dialog opens again.
	 */
	private int pos;
	
	private List<CouponModel> couponModels = new ArrayList<CouponModel>();
	
	RouteLine route = null;
	/**
	 * Route start for SearchRoute; it is set only when the map stops moving, so a search before
	 * any map move has no start point.
	 */
	private LatLng stNodell;
	
	/**
	 * Car icon built in onStart; initOverlay rotates a copy of it for each driver.
	 */
	private Bitmap bmp;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		mView  = inflater.inflate(R.layout.ladymap, container,false);
		mainmenu = (ImageButton)mView.findViewById(R.id.back_btn);
		title = (TextView)mView.findViewById(R.id.title);
		gofor = (TextView)mView.findViewById(R.id.gofor);
		destination = (RelativeLayout)mView.findViewById(R.id.destination);
		redNo = (EditText)mView.findViewById(R.id.redNo);
		sure = (Button)mView.findViewById(R.id.sure);
		daijin = (TextView)mView.findViewById(R.id.daijin);
		daijin.setOnClickListener(this);
		daijin_layout = (RelativeLayout)mView.findViewById(R.id.daijin_layout);
		daijintishi = (TextView)mView.findViewById(R.id.textView2);
		danwei = (TextView)mView.findViewById(R.id.textView3);
		// The coupon section is made visible only for ticket type "1"; for other values it keeps
		// the visibility set in the layout.
		if(Constants.userInfo.getTickettype().equals("1")){
			daijin_layout.setVisibility(View.VISIBLE);
		}
		sure
		.setOnClickListener(this);
		title.setText("嘚嘚");
		mainmenu.setImageResource(R.drawable.menu_icon);
		
		mainmenu.setOnClickListener(this);
		destination.setOnClickListener(this);
		mMapView = (MapView)mView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		// 初始化地图路线规划
		routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(this);

		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = null;
		// Passing null as the custom marker keeps the SDK's default my-location icon, and true
		// lets the icon show the fix's direction.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix about every 3000 ms; because every fix starts a GetAllDriverTask, this also sets
		// how often the driver markers refresh.
		option.setScanSpan(3000);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}
			
			// 地图中心点作为出发地
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// The map center after any pan, zoom or animation, including the one to the first
				// fix, becomes the pickup point.
				LatLng ll = status.target;
				my_lat = ll.latitude;
				my_lng = ll.longitude;
				LatLng ptCenter = new LatLng(my_lat,my_lng);
				// The reverse geocode is asynchronous; its answer arrives in
				// onGetReverseGeoCodeResult, which stores the start address.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(ptCenter));
				lng = ""+String.valueOf(my_lng);
				lat = ""+String.valueOf(my_lat);
				orderModel.setStartx(lng);
				orderModel.setStarty(lat);
				stNodell = ll;
				Log.d("map change","sts ch fs:"+String.valueOf(my_lat) + "," + String.valueOf(my_lng));
			}
			
			@Override
			public void onMapStatusChange(MapStatus status) {
				
			}
		});
		// Zoom is set before location starts, so the move to the first fix happens at level 14.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.animateMapStatus(u);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 隐藏地图自带的缩放控件
		int childCount = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
		return mView;
	}

	@Override
	public void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// 释放搜索模块
		mSearch.destroy();
		routePlanSearch.destroy();
		// 销毁地图
		mMapView.onDestroy();
		// Cleared so that MyLocationListenner and GetAllDriverTask ignore any fix or answer that
		// arrives after the map is destroyed.
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onStart() {
		// Rebuilt on each start from the drawable so initOverlay has a bitmap to rotate when the
		// first driver list arrives.
		bmp = ImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.car_icon));
		super.onStart();
	}

	/**
	 * Receives fixes from mLocClient on each scan; the direction shown is always 100, whatever the
	 * fix reports.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			
			// Only the first fix moves the camera; later fixes just move the location dot, so a
			// pickup point the user panned to is not pulled back.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			// A new request starts for every fix, so several can be in flight, and the last one to
			// finish decides which markers stay drawn.
			new GetAllDriverTask().execute();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sure:
				// An avatar is required before ordering; the dialog's positive button opens
				// SetInfomationActivity, and the order is not sent.
				if(StringUtil.isEmpty(Constants.userInfo.getUserpic())){
					Dialog dialog = new AlertDialog.Builder(mContext,
							AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
							.setTitle("提示").setMessage("请先设置头像")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(mContext,SetInfomationActivity.class);
									startActivity(intent);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}else{
					// The typed amount is stored as the coupon value whatever the payment type;
					// SearchRoute checks it only for cash.
					orderModel.setCoupon(redNo.getText().toString());
					orderModel.setPaymenttype(paymenttype);
					SearchRoute();	
				}
			break;
		case R.id.back_btn:
			((StartShuttleActivity) getActivity()).onActionsButtonClick();
			break;
		case R.id.destination:
			Intent intent = new Intent(mContext,SearchAdrActivity.class);
			// Request code 1 is matched with result code 100 in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.daijin:
			Intent intent1 = new Intent(mContext,MyCouponsActivity.class);
			// Request code 50 is matched with result code 51 in onActivityResult.
			startActivityForResult(intent1, 50);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request and result code pairs, including a cancelled search, leave the order
		// unchanged.
		if(requestCode==1&&resultCode==100){
			x = data.getStringExtra("x");
			y = data.getStringExtra("y");
			gofor.setText(data.getStringExtra("name"));
			orderModel.setEnd(data.getStringExtra("name"));
			orderModel.setEndx(data.getStringExtra("x"));
			orderModel.setEndy(data.getStringExtra("y"));
		}
		// Choosing a coupon switches payment to "2" and hides the amount field and its unit, so
		// SearchRoute no longer asks for an amount.
		if(requestCode==50&&resultCode==51){
			paymenttype = "2";
			orderModel.setPaymenttype("2");
			orderModel.setTicketcode(data.getStringExtra("code"));
			redNo.setVisibility(View.GONE);
			daijintishi.setText("已选择"+data.getStringExtra("name"));
			danwei.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * Clears every overlay on the map, then adds one marker per driver; markerNo must not exceed
	 * orderModels.size(), and onPostExecute passes exactly that size.
	 */
	public void initOverlay(int markerNo) {
		mBaiduMap.clear();

		Marker mMarker[];
		mMarker = new Marker[markerNo];

		MarkerOptions makers[];
		makers = new MarkerOptions[markerNo];
		
		Bitmap bmprotate[];

		bmprotate = new Bitmap[markerNo];
		
		BitmapDescriptor pics[];
		pics = new BitmapDescriptor[markerNo];
		// 按司机方向旋转车辆图标
		for(int i=0;i<markerNo;i++){
			// The angle string is parsed as float and truncated, so "90.7" rotates the icon by 90
			// degrees.
			bmprotate[i] = ImageUtil.rotateBitmap((int)Float.parseFloat(orderModels.get(i).getAngle()),bmp);
			pics[i] = BitmapDescriptorFactory
					.fromBitmap(bmprotate[i]);
		}
		for(int i=0;i<markerNo;i++){
			// Y is used as latitude and X as longitude; for example, Y "39.91" and X "116.40" give
			// LatLng(39.91, 116.40).
			makers[i] = new MarkerOptions()
			.position(new LatLng(Double.parseDouble(orderModels.get(i).getY()), Double.parseDouble(orderModels.get(i).getX()))).icon(pics[i]).zIndex(9)
			.draggable(true);
			
		}
		for(int i=0;i<markerNo;i++){
			mMarker[i] = (Marker) (mBaiduMap.addOverlay(makers[i]));
		}
	}
	
	/**
	 * Checks the destination, then the amount for cash payment, and only then starts the driving
	 * search; publishing continues in onGetDrivingRouteResult.
	 */
	public void SearchRoute(){
		route = null;
		if(!StringUtil.isEmpty(y)&&!StringUtil.isEmpty(x)){
			// Cash needs an amount typed in; with a coupon ("2") an empty field passes.
			if(StringUtil.isEmpty(redNo.getText().toString())&&paymenttype.equals("1")){
				ToastUtils.show(mContext, "请输入红包金额");
			}else{
				LatLng llA = new LatLng(Double.parseDouble(y), Double.parseDouble(x));
				PlanNode enNode = PlanNode.withLocation(llA);
				PlanNode stNode = PlanNode.withLocation(stNodell);
				routePlanSearch.drivingSearch((new DrivingRoutePlanOption())
						.from(stNode).to(enNode));
			}
		}else{
			ToastUtils.show(mContext, "请选择目的地");
		}
	}
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A failed search (no network, no route) has no route line, and nothing is published.
		if (result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
			ToastUtils.show(mContext, "路线规划失败");
			return;
		}
		// The order distance comes from the first route line only and is stored as a string.
		orderModel.setDistance(result.getRouteLines().get(0).getDistance()+"");
		new PulishOrderTask().execute();
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}


	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		

	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Sets the start address for the center last sent for reverse geocoding.
		orderModel.setStart(result.getAddress());
	}
	
	/**
	 * Fetches drivers near lng and lat in the background and redraws their markers on the main
	 * thread.
	 */
	class GetAllDriverTask extends
	AsyncTask<Void, Void, NetListResponse<OrderModel>> {

	@Override
	protected NetListResponse<OrderModel> doInBackground(Void... params) {
		NetListResponse<OrderModel> response = new NetListResponse<OrderModel>();
		try {
			// If the call throws, the empty response built above is returned instead.
			response = new OrderManager().GetAllDriver(lng,lat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(NetListResponse<OrderModel> result) {
		// Nothing is drawn once onDestroy has destroyed the map.
		if (null != result && mMapView != null) {
			if (result.isSuccess()) {
				// The list is replaced as a whole, and initOverlay redraws every marker from it.
				orderModels = result.getList();
				initOverlay(orderModels.size());
			} else {
				ToastUtils.show(mContext, "获取附近司机失败");
			}
		}
		super.onPostExecute(result);
	}
}
	/**
	 * Loads the coupon list, keeps it in couponModels and shows the coupon names in simpleDialog.
	 */
	class DaiJinListTask extends
	AsyncTask<Void, Void, NetListResponse<CouponModel>> {

@Override
protected NetListResponse<CouponModel> doInBackground(Void... params) {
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
	if (null != result) {
		if (result.isSuccess()) {
			couponModels = result.getList();
			// Names are copied in list order, so dialog index i refers to couponModels entry i.
			String[] items = new String[result.getList().size()];
			for(int i=0;i<items.length;i++){
				items[i] = result.getList().get(i).getName();
			}
			simpleDialog(items);
		} else {
			ToastUtils.show(mContext, "获取优惠券列表失败");
		}
	}
	super.onPostExecute(result);
}
}
	private void simpleDialog(String[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		// which is an index into items, and therefore into couponModels; picking an item switches
		// payment to coupon, records its code, updates the labels and closes the dialog.
		builder.setSingleChoiceItems(items, pos, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pos = which;
				paymenttype = "2";
				orderModel.setPaymenttype("2");
				orderModel.setTicketcode(couponModels.get(pos).getCode());
				redNo.setVisibility(View.GONE);
				daijintishi.setText("已选择"+couponModels.get(pos).getName());
				danwei.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Sends orderModel once a driving route has been found, then hands the returned order to
	 * WaitDriverActivity.
	 */
	class PulishOrderTask extends
	AsyncTask<Void, Void, NetResponse> {
		@Override
		protected NetResponse doInBackground(Void... params) {
			NetResponse response = new NetResponse();
			try {
				response = new OrderManager().PulishOrder(orderModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetResponse result) {
			if (null != result) {
				if (result.isSuccess()) {
					ToastUtils.show(mContext, "运单发布成功");
					// The server's order replaces the local one, so WaitDriverActivity receives
					// the model returned by PulishOrder.
					orderModel = result.getOrderModel();
					
					Intent intent = new Intent(mContext, WaitDriverActivity.class);
					Bundle bundle = new Bundle();
					// WaitDriverActivity gets the order as a Serializable extra under the key
					// "orderModel".
					bundle.putSerializable("orderModel", orderModel);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					ToastUtils.show(mContext, "运单发布失败");
				}
			}
			super.onPostExecute(result);
		}
	}
}
