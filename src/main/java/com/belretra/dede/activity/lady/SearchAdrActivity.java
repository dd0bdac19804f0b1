/*
 * Lets the user pick a destination by panning a Baidu map. initData moves the map to the current
 * position once the location client reports it, and the map center at confirm time becomes the
 * result. Confirm needs a non-empty name, then returns longitude, latitude and name as strings
 * with result code 100. The lifecycle methods forward pause, resume and destroy to the map view
 * and stop the location client.
 */
package com.belretra.dede.activity.lady;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.belretra.dede.R;
import com.belretra.dede.activity.BaseActivity;
import com.belretra.dede.utils.StringUtil;
import com.belretra.dede.utils.ToastUtils;

/**
 * 选择目的地: 地图中心即目的地, 填写名称后以结果码 100 返回 "x"(经度)、"y"(纬度)、"name"
 */
public class SearchAdrActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ImageButton back;
	private TextView title;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private EditText name;
	private Button sure;
	private LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchadractivity);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		mMapView = (MapView) findViewById(R.id.bmapView);
		name = (EditText) findViewById(R.id.name);
		sure = (Button) findViewById(R.id.sure);
	}

	private void initData() {
		title.setText("选择目的地");
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		mBaiduMap = mMapView.getMap();
		// 定位一次, 把地图移到当前位置
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Moves the map to the reported position; confirm reads the map center, so this is
				// the default destination until the user pans.
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(
						new LatLng(location.getLatitude(), location.getLongitude())));
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll coordinates match the Baidu map, so the fix can be used as a map position without
		// conversion.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.sure:
			String adr = name.getText().toString();
			// An empty name is rejected with a toast and the screen stays open.
			if (StringUtil.isEmpty(adr)) {
				ToastUtils.show(mContext, "请输入目的地名称");
				break;
			}
			// The destination is the current map center, wherever the user has panned to.
			LatLng target = mBaiduMap.getMapStatus().target;
			Intent intent = new Intent();
			// Values go out as strings by concatenation, so 116.4 becomes "116.4"; x is longitude
			// and y is latitude.
			intent.putExtra("x", target.longitude + "");
			intent.putExtra("y", target.latitude + "");
			intent.putExtra("name", adr);
			// The caller tells this result apart by code 100; the back button finishes without
			// setting a result.
			setResult(100, intent);
			finish();
			break;
		}
	}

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

	@Override
	protected void onDestroy() {
		// Stops the location client before the map view is destroyed, so no late fix reaches a
		// destroyed map.
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
