/*
 * Builds the overlays for one driving route for OverlayManager: a straight line from the route's
 * starting point to its terminal point, plus a marker at each end. The marker icons come from two
 * methods that subclasses can override.
 */
package com.belretra.dede.baidumaputils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 驾车路线图层：起点、终点标记和一条连线
 */
public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		mRouteLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// Before setData is called, or after it is given null, nothing is drawn.
		if (mRouteLine == null) {
			return options;
		}
		// Joins only the two end points, not the route's intermediate steps.
		options.add(new PolylineOptions().points(Arrays.asList(mRouteLine.getStarting(), mRouteLine.getTerminal())));
		// zIndex 10 keeps the end markers drawn above the line.
		options.add(new MarkerOptions().position(mRouteLine.getStarting()).icon(getStartMarker()).zIndex(10));
		options.add(new MarkerOptions().position(mRouteLine.getTerminal()).icon(getTerminalMarker()).zIndex(10));
		return options;
	}

	/**
	 * 起点图标，null 用默认图标
	 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/**
	 * 终点图标，null 用默认图标
	 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/**
	 * 路线上的标记点击不做处理
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
