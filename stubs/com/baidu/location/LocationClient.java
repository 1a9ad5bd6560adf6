// Stand-in for the Baidu location client (a device, not served by any registry): reports the point in the system property location.point ("lat,lng"), once or every scan span while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) return;
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
			if (started && option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) { }

	public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }

	public void setLocOption(LocationClientOption option) { this.option = option; }

	public void start() {
		if (started) return;
		started = true;
		main.post(report);
	}

	public void stop() {
		started = false;
		main.removeCallbacks(report);
	}

	public boolean isStarted() { return started; }

	/**
	 * There is no device positioning: the point comes from the location.point property, or from a
	 * fixed default if it is unset. A value that fails to parse yields TypeCriteriaException at
	 * 0,0.
	 */
	private static BDLocation locate() {
		String[] point = System.getProperty("location.point", "31.2304,121.4737").split(",");
		try {
			return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(point[0].trim()), Double.parseDouble(point[1].trim()));
		} catch (RuntimeException e) {
			return new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
		}
	}
}
