// Stand-in for the Baidu Search SDK's RouteLine: a route from a start to an end, with its length.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
	private final LatLng starting, terminal;
	private final int distance;

	protected RouteLine(LatLng starting, LatLng terminal, int distance) {
		this.starting = starting;
		this.terminal = terminal;
		this.distance = distance;
	}

	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}

	/** 路线长度（米） */
	public int getDistance() {
		return distance;
	}
}
