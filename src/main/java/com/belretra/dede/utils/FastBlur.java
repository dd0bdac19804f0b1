/*
 * Blurs a bitmap with a box average, applied first along rows and then along columns, which away
 * from the edges equals averaging a square of side 2*radius+1. doBlur reads the pixels into one
 * int array, runs blur twice with swapped strides, and writes the result back. Each of the four
 * 8-bit channels, alpha included, is averaged separately.
 */
package com.belretra.dede.utils;

import android.graphics.Bitmap;

/**
 * 模糊图片: 横竖各做一次半径为 radius 的均值模糊
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// With canReuseInBitmap false, a mutable copy is blurred and the input is left untouched.
		// With true, the input itself must be mutable, since setPixels writes into it.
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		blur(pix, w, h, 1, w, radius);
		blur(pix, h, w, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对 lines 条长 len 的线做均值; step 为线内相邻像素的间隔, lineStep 为线与线的间隔
	 */
	private static void blur(int[] pix, int len, int lines, int step, int lineStep, int radius) {
		// Averages go into this buffer and are copied back only after the whole line is done, so
		// every average uses the line's unblurred values.
		int[] line = new int[len];
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				// The window is clipped at the edges and divided by its real size: with radius 2,
				// pixel 0 averages pixels 0 to 2 (n = 3), not five pixels.
				int from = Math.max(0, i - radius);
				int to = Math.min(len - 1, i + radius);
				int[] sum = new int[4];
				for (int j = from; j <= to; j++) {
					int c = pix[base + j * step];
					for (int k = 0; k < 4; k++) {
						sum[k] += (c >>> (k * 8)) & 0xff;
					}
				}
				int n = to - from + 1;
				int c = 0;
				for (int k = 0; k < 4; k++) {
					// Integer division truncates each channel, so averages round down; radius 0
					// gives n = 1 and leaves pixels unchanged.
					c |= (sum[k] / n) << (k * 8);
				}
				line[i] = c;
			}
			for (int i = 0; i < len; i++) {
				pix[base + i * step] = line[i];
			}
		}
	}
}
