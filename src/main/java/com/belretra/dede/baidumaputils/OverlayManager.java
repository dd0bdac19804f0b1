/*
 * Base class for overlay groups: a subclass supplies overlay options, addToMap adds them to the
 * map and keeps the returned overlays, and zoomToSpan recenters the map on the markers among them.
 */
package com.belretra.dede.baidumaputils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖物管理：把 getOverlayOptions() 给出的一组覆盖物整体加到地图上，
 * 并把地图移到这组标记的范围。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	BaiduMap mBaiduMap;
	/**
	 * Grows on each addToMap call; nothing here removes entries.
	 */
	List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/**
	 * 要加到地图上的覆盖物
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		for (OverlayOptions option : getOverlayOptions()) {
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	/**
	 * 地图中心移到所有标记所占范围的中点
	 */
	public void zoomToSpan() {
		// Bounds start inverted so the first marker sets them; one marker at (30, 120) gives north
		// = south = 30 and east = west = 120.
		double north = -90, south = 90, east = -180, west = 180;
		boolean found = false;
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker) {
				LatLng p = ((Marker) overlay).getPosition();
				north = Math.max(north, p.latitude);
				south = Math.min(south, p.latitude);
				east = Math.max(east, p.longitude);
				west = Math.min(west, p.longitude);
				found = true;
			}
		}
		if (found) {
			// Centers on the midpoint of the box, so markers at latitudes 30 and 32 and longitudes
			// 120 and 122 give (31, 121); only the center moves, not the zoom, and with no markers
			// the map stays put.
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
					(north + south) / 2, (east + west) / 2)));
		}
	}
}
