package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK: what GeoCoder answers to, on the main thread.
 */
public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
