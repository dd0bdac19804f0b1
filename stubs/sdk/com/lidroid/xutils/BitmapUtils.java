// Stand-in for xUtils 2's BitmapUtils: hands the image to Universal Image Loader, whose
// configuration (set up by the app) decides the caching.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}

	/**
	 * Both cache switches ignore their argument here, unlike xUtils, which applies them.
	 */
	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		return this;
	}

	/**
	 * Only ImageView containers work here, whereas xUtils also loads into other views.
	 */
	public <T extends View> void display(T container, String uri) {
		ImageLoader.getInstance().displayImage(uri, (ImageView) container);
	}

	/** 加载完成或失败时在主线程回调 callBack */
	public <T extends View> void display(final T container, String uri, final BitmapLoadCallBack<T> callBack) {
		ImageLoader.getInstance().displayImage(uri, (ImageView) container, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callBack.onLoadCompleted(container, imageUri, loadedImage, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.onLoadFailed(container, imageUri, null);
			}
		});
	}
}
