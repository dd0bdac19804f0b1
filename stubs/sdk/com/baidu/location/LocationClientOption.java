// Stand-in for the Baidu Location SDK's LocationClientOption: only the scan span matters here.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	// 定位间隔（毫秒），小于 1000 时只定位一次
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
