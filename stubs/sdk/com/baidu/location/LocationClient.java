// Stand-in for the Baidu Location SDK's LocationClient: delivers a fix on the main thread at start
// and then every scan span, from the system property dede.location ("lat,lng").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String DEFAULT_LOCATION = "30.27,120.15";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			String[] p = System.getProperty("dede.location", DEFAULT_LOCATION).split(",");
			BDLocation location = new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	/**
	 * The context is ignored here, unlike the Baidu SDK's client, which uses it to reach its
	 * location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	public void stop() {
		handler.removeCallbacks(fix);
	}
}
