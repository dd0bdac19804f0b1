// Stand-in for the Baidu Map SDK's BitmapDescriptor: keeps the marker image (a bitmap or a
// drawable resource id, 0 when none).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getResId() {
		return resId;
	}
}
