// Stand-in for xUtils 2's BitmapUtils: hands the image to Universal Image Loader, whose
// configuration (set up by the app) decides the caching.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		ImageLoader.getInstance().displayImage(uri, (ImageView) container);
	}
}
