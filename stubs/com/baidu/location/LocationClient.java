package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's client (a device). After start(), and after each
 * requestLocation() while started, it reports one network fix to the registered listeners on the
 * main thread. The fix comes from Java system properties: acai.location.latitude, .longitude,
 * .province, .city, .district, .street and .address (defaults: a point in 大连市). When
 * acai.location.enabled is "false" no fix is ever reported, as on a device without one.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			report();
		}
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (started) {
			report();
		}
	}

	private void report() {
		if ("false".equals(System.getProperty("acai.location.enabled"))) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A client stopped before the fix arrives reports nothing.
				if (!started) {
					return;
				}
				BDLocation location = fix();
				// A listener may unregister itself while it is told.
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation fix() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		double lat = Double.parseDouble(System.getProperty("acai.location.latitude", "38.9140"));
		double lng = Double.parseDouble(System.getProperty("acai.location.longitude", "121.6147"));
		if (!option.isNeedAddress) {
			return new BDLocation(time, BDLocation.TypeNetWorkLocation, lat, lng, 40f,
					null, null, null, null, null);
		}
		return new BDLocation(time, BDLocation.TypeNetWorkLocation, lat, lng, 40f,
				System.getProperty("acai.location.address", "辽宁省大连市中山区人民路"),
				System.getProperty("acai.location.province", "辽宁省"),
				System.getProperty("acai.location.city", "大连市"),
				System.getProperty("acai.location.district", "中山区"),
				System.getProperty("acai.location.street", "人民路"));
	}
}
