/*
 * Bitmap helpers: rendering a Drawable into a bitmap, rotating, saving as JPEG, and downloading
 * and decoding an image from a URL.
 */
package com.belretra.dede.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片工具
 */
public class ImageUtil {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The bitmap is sized by the drawable's intrinsic width and height; a drawable that
		// reports -1 (no intrinsic size) makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 按角度旋转图片
	 */
	public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The result is sized to the rotated bounds, so a 90-degree turn of a w×h input comes back
		// h×w; the filter flag smooths rotations that are not right angles.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 以 JPEG 保存图片
	 */
	public static void saveImage(Bitmap bitmap, String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		try {
			// Quality is 90 on the 0–100 JPEG scale, and the finally block closes the file even if
			// compression throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 从服务器下载图片
	 */
	public Bitmap getBitmapFromServer(String url) throws Exception {
		// This is an instance method, unlike the others, so it needs an ImageUtil object.
		// decodeStream returns null when the bytes are not a decodable image, and the stream is
		// closed either way.
		InputStream in = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
