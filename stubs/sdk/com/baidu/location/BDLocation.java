// Stand-in for the Baidu Location SDK's BDLocation: one position fix.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	// 精度半径（米）
	public float getRadius() {
		return 20f;
	}

	public float getDirection() {
		return 0f;
	}
}
