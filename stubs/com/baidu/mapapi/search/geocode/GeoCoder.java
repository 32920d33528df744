package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.Locale;

/**
 * Stand-in for the Baidu map SDK's geocoder (a web service). It answers on the main thread through
 * its listener, from the location settings (Java system properties acai.location.*, defaults in
 * 大连市), the same for the same request:
 * - a geocode gives the setting's point moved by up to 0.01 degree, by a hash of the city and
 *   address; an empty address gives RESULT_NOT_FOUND;
 * - a reverse geocode gives the setting's province, city, district and street with the point,
 *   e.g. "辽宁省大连市中山区人民路(38.91400,121.61470)".
 */
public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		final GeoCodeResult result;
		if (option.address == null || option.address.trim().length() == 0) {
			result = new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, null);
		} else {
			int h = ((option.city == null ? "" : option.city) + "|" + option.address).hashCode();
			double lat = Double.parseDouble(System.getProperty("acai.location.latitude", "38.9140"))
					+ ((h & 0xffff) / 65535.0 - 0.5) * 0.02;
			double lng = Double.parseDouble(System.getProperty("acai.location.longitude", "121.6147"))
					+ (((h >>> 16) & 0xffff) / 65535.0 - 0.5) * 0.02;
			result = new GeoCodeResult(ERRORNO.NO_ERROR, new LatLng(lat, lng), option.address);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result;
		if (option.location == null) {
			result = new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			result = new ReverseGeoCodeResult(ERRORNO.NO_ERROR,
					System.getProperty("acai.location.province", "辽宁省")
					+ System.getProperty("acai.location.city", "大连市")
					+ System.getProperty("acai.location.district", "中山区")
					+ System.getProperty("acai.location.street", "人民路")
					+ String.format(Locale.US, "(%.5f,%.5f)", option.location.latitude, option.location.longitude));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	/** No answer reaches the listener after this. */
	public void destroy() {
		listener = null;
	}
}
