/*
 * Shows a Baidu map centred on the device's location and puts one marker on it for each order
 * fetched from the server. onCreateView builds the map, starts a LocationClient that reports a fix
 * every 3000 ms, and hides the map's built-in zoom controls. On each fix, MyLocationListenner
 * stores the coordinates, centres the map on the first fix only, starts the orientation listener
 * once and launches a GetPassengerOrderTask. That task sends the latest longitude, latitude and
 * heading to OrderManager; on success it replaces orderModels and calls initOverlay, which
 * rebuilds every marker, and tapping a marker opens RoutePlanActivity for that order. onDestroy
 * stops both listeners and sets mMapView to null, which the listener and the task check before
 * drawing.
 */
package com.belretra.dede.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import com.belretra.dede.R;
import com.belretra.dede.activity.gentleman.MyOrientationListener;
import com.belretra.dede.activity.gentleman.RoutePlanActivity;
import com.belretra.dede.activity.gentleman.StartShuttleActivity;
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.net.manager.OrderManager;
import com.belretra.dede.net.model.NetResponse;
import com.belretra.dede.utils.AppUtil;
import com.belretra.dede.utils.StringUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick acts only on back_btn; the start button is registered with it but falls through to the
 * default branch.
 */
public class MainMapFragment extends Fragment implements View.OnClickListener{
	private Context mContext;
	private View mView;
	private TextView title;
	private ImageButton mainmenu;
	private BitmapUtils mBitmapUtils;
	private Button start;
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient in onCreateView; as an inner class it writes the fragment's
	 * fields directly.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Stays true until the first fix, so the camera is centred once; later fixes move only the
	 * location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	RadioGroup.OnCheckedChangeListener radioButtonListener;
	Button requestLocButton;
	private float angle;
	/**
	 * x holds longitude and y latitude of the latest fix. Both are assigned in the listener before
	 * it starts a task, so no request is built while they are still null.
	 */
	private Double x,y;
	private float mCurrentAccracy;
	/**
	 * Rebuilt by every initOverlay call with one icon per order; index i belongs to orderModels
	 * index i.
	 */
	private BitmapDescriptor[] pics;//存放图标信息
	/**
	 * Starts empty and is replaced as a whole on each successful fetch; marker i is built from
	 * entry i, and the click listener depends on that pairing.
	 */
	private List<OrderModel> orderModels = new ArrayList<OrderModel>();
	private MyOrientationListener myOrientationListener;
	/**
	 * Heading in whole degrees, 0 until the sensor reports. It feeds both the location dot's
	 * direction and the server request.
	 */
	private int mXDirection = 0;
	private ImageButton share;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configMemoryCacheEnabled(true);
		mBitmapUtils.configDiskCacheEnabled(true);
		mView = inflater.inflate(R.layout.startshuttleactivity, container, false);
		mainmenu = (ImageButton) mView.findViewById(R.id.back_btn);
		title = (TextView) mView.findViewById(R.id.title);
		start = (Button) mView.findViewById(R.id.start);
		title.setText("选择搭乘的姑娘");
		mainmenu.setImageResource(R.drawable.menu_icon);
		mainmenu.setOnClickListener(this);
		start.setOnClickListener(this);
		//定位初始化
		mMapView = (MapView) mView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = null;
		// NORMAL mode with direction enabled (true), so the dot turns with the direction set in
		// each MyLocationData.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true,mCurrentMarker));
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates match the map's own coordinate system, so a fix can be shown without
		// conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix every 3000 ms; each fix also starts a new order request, so markers are refetched
		// and redrawn at that pace.
		option.setScanSpan(3000);
		// Zoom 14 is set before any fix arrives; the first fix moves only the centre with
		// newLatLng, so this zoom level is kept.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.animateMapStatus(u);
		// Options are set before start so the first request already uses GPS, bd09ll and the scan
		// span.
		mLocClient.setLocOption(option);
		mLocClient.start();
		//隐藏掉自带的缩放控件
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
	
	/**
	 * 初始化方向传感器
	 */
	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(getActivity());
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						// The float is truncated, not rounded, for example 123.9 becomes 123.
						mXDirection = (int) x;
					}
				});
	}
	
	@Override
	public void onPause() {
		// Forwards the lifecycle to the MapView so its rendering pauses and resumes with the
		// fragment.
		mMapView.onPause();
		super.onPause();
	}
	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		if (myOrientationListener != null) {
			myOrientationListener.stop();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Clearing the field is the signal both the listener and the task test before touching the
		// map.
		mMapView = null;
		super.onDestroy();
	}
	
	/**
	 * 定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive after onDestroy, or null fixes, are dropped before any map update
			// or request.
			if (location == null || mMapView == null){
				return;
			}
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(mXDirection)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mCurrentAccracy = location.getRadius();
			// The order here is longitude then latitude, the reverse of LatLng's (latitude,
			// longitude) constructor.
			x = location.getLongitude();
			y = location.getLatitude();
			angle = location.getDirection();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			// One orientation listener for the fragment; onDestroy stops it.
			if (myOrientationListener == null) {
				initOritationListener();
				myOrientationListener.start();
			}
			// Each fix starts its own task, so the order list refreshes on every fix rather than
			// once.
			new GetPassengerOrderTask().execute();
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			((StartShuttleActivity) getActivity()).onActionsButtonClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化图层
	 * 
	 * @param markerNo
	 *            图标的个数
	 */
	public void initOverlay(final int markerNo) {
		mBaiduMap.clear();
		final Marker[] mMarker = new Marker[markerNo];
		final MarkerOptions[] makers = new MarkerOptions[markerNo];
		pics = new BitmapDescriptor[markerNo];
		for (int i = 0; i < markerNo; i++) {
			// 定义Maker图标
			ImageView imageView = new ImageView(mContext);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The icon view is capped at 40 dp on each side, converted to pixels for this screen.
			imageView.setMaxHeight(AppUtil.dip2px(mContext, 40));
			imageView.setMaxWidth(AppUtil.dip2px(mContext, 40));
			// Orders with a picture load it through mBitmapUtils, which onCreateView configured
			// with memory and disk caching; orders without one get head_default.
			if(StringUtil.isNotEmpty(orderModels.get(i).getPic())){
				String furl = StringUtil.getFullUrl(orderModels.get(i).getPic());
				// A final copy of i is kept so the callback knows which marker it belongs to.
				final int n = i;
				mBitmapUtils.display(imageView, furl, new DefaultBitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						super.onLoadCompleted(container, uri, bitmap, config, from);
						// The icon below is taken from the view at once; a picture that arrives
						// later replaces the marker's icon. One from the cache arrives before.
						if (mMarker[n] != null) {
							mMarker[n].setIcon(BitmapDescriptorFactory.fromView(container));
						}
					}
				});
			}else{
				imageView.setImageResource(R.drawable.head_default);
			}
			// Takes a snapshot of the view as it looks at this moment, either the default head or
			// whatever the loader has already set.
			pics[i] = BitmapDescriptorFactory.fromView(imageView);
		}
		// 构建MarkerOption，用于在地图上添加Marker
		for (int i = 0; i < markerNo; i++) {
           // starty is used as latitude and startx as longitude. Double.parseDouble throws
           // NumberFormatException for non-numeric text and NullPointerException for null, which
           // ends the whole overlay build.
           makers[i] = new MarkerOptions().position(
           		new LatLng(Double.parseDouble(orderModels.get(i)
                     .getStarty()), Double.parseDouble(orderModels.get(i).getStartx()))).icon(pics[i])
                     .zIndex(9).draggable(true);
		}
		//添加标记
		for (int i = 0; i < markerNo; i++) {
			// Each marker is stored at the same index as its order so a click can be mapped back.
			mMarker[i] = (Marker) (mBaiduMap.addOverlay(makers[i]));
		}
		//标记的点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				for (int i = 0; i < markerNo; i++) {
					if (marker == mMarker[i]) {
					Intent intent = new Intent(mContext,RoutePlanActivity.class);
					Bundle bundle = new Bundle();
					// Sent under the key "orderModel"; putSerializable needs OrderModel to be
					// Serializable.
					bundle.putSerializable("orderModel", orderModels.get(i));
					intent.putExtras(bundle);
					startActivity(intent);
				  }
			   }
			return true;
			}
		});
	}
	
	class GetPassengerOrderTask extends AsyncTask<Void, Void, NetResponse> {
		@Override
		protected NetResponse doInBackground(Void... params) {
			// If the request throws, this freshly built response is returned, so onPostExecute
			// gets a non-null object and its isSuccess decides what happens.
			NetResponse response = new NetResponse();
			try {
				// Sends longitude, latitude and heading as text, for example x 116.4 becomes
				// "116.4" and mXDirection 90 becomes "90".
				response = new OrderManager().GetPassengerOrder(""+String.valueOf(x), ""+String.valueOf(y), mXDirection+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(NetResponse result) {
			// On failure the previous markers and orderModels stay as they were. Nothing is drawn
			// once onDestroy has destroyed the map.
			if (result != null && result.isSuccess() && mMapView != null) {
				orderModels = result.getOrderModels();
				// Redraws markers from the new list; an empty list clears the map and adds none.
				initOverlay(orderModels.size());
			}
			super.onPostExecute(result);
		}
	}
}
