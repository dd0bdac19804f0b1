/*
 * Extends the image loader's rounded-corner displayer so that a negative corner radius switches to
 * a circular display.
 */
package com.belretra.dede.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 设置图片圆角弧度; 弧度为 -1 时显示为圆形头像
 */
public class RoundedBitmapDisplayer extends
		com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {

	public RoundedBitmapDisplayer(int cornerRadiusPixels, int marginPixels) {
		super(cornerRadiusPixels, marginPixels);
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// cornerRadius is the superclass field set by the constructor. Any negative value, such as
		// in new RoundedBitmapDisplayer(-1, 0), takes the circle path, to which the margin is not
		// passed.
		if (cornerRadius < 0) {
			new CircleBitmapDisplayer().display(bitmap, imageAware, loadedFrom);
		} else {
			super.display(bitmap, imageAware, loadedFrom);
		}
	}
}
