// Stand-in for the Baidu Map SDK's MapStatusUpdate: a new centre and/or zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target; // null: 中心不变
	final float zoom; // NaN: 级别不变

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
