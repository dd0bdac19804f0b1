/*
 * Helpers for the app's external files directory and for preparing a path before a file is written
 * there.
 */
package com.belretra.dede.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件目录
 */
public class FileUtil {

	/**
	 * 应用的下载与照片目录
	 */
	public static String getDirectory(Context context) {
		return context.getExternalFilesDir(null).getAbsolutePath();
	}

	/**
	 * 判断文件是否存在, 不存在时建好它的目录
	 */
	public static boolean isHasFile(String path) {
		File file = new File(path);
		// Creates any missing parent directories as a side effect, even when the file already
		// exists. The result of mkdirs is ignored, so the return value reflects only whether the
		// file exists.
		file.getParentFile().mkdirs();
		return file.exists();
	}
}
