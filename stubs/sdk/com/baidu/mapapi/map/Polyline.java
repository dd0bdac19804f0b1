// Stand-in for the Baidu Map SDK's Polyline: a line on the map (its points are not kept).
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
	Polyline() {
	}
}
