// Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker image (the stand-in draws no
// markers, so it keeps no image).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
