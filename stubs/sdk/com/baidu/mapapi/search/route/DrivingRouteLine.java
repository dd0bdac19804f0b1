// Stand-in for the Baidu Search SDK's DrivingRouteLine: a driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {
	DrivingRouteLine(LatLng starting, LatLng terminal, int distance) {
		super(starting, terminal, distance);
	}
}
