// Stand-in for xUtils 2's HttpUtils: download() fetches the URL into the target file with
// HttpURLConnection on a background thread; the callbacks run on the main thread. Neither resume
// nor renaming is done.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtils {
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(callBack::onStart);
		new Thread(() -> {
			File file = new File(target);
			try {
				URLConnection conn = new URL(url).openConnection();
				long total = conn.getContentLengthLong(), current = 0;
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						final long done = current += n;
						handler.post(() -> callBack.onLoading(total, done, false));
					}
				}
				handler.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
			} catch (IOException e) {
				handler.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
			}
		}).start();
	}
}
