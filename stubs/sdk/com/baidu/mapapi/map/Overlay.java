// Stand-in for the Baidu Map SDK's Overlay: something the BaiduMap stand-in keeps on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;

	public void remove() {
		map.overlays.remove(this);
	}
}
