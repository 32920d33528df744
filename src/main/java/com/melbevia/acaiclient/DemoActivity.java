/*
 * Geocodes a city and address typed by the user with the Baidu map search SDK, then reports how
 * far the result lies from the position held in CrashApplication. The button handler starts a
 * geocode request. This activity is registered as the listener, so it receives the answer in
 * onGetGeoCodeResult, where it formats the coordinates and shows them with the distance in a
 * dialog and toasts. GetDistance computes a great-circle distance in meters.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.melbevia.acaiclient.application.CrashApplication;
import com.melbevia.acaiclient.util.MyAlertDialog;

public class DemoActivity extends Activity implements
		OnGetGeoCoderResultListener {

	private GeoCoder mSearch;
	private EditText demo1_et;
	private EditText demo1_et2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);

		// 初始化地图参数
		SDKInitializer.initialize(getApplicationContext());
		// 初始化搜索模块，注册搜索事件监听
		mSearch = GeoCoder.newInstance();
		// This activity receives both geocode and reverse-geocode callbacks, and a null result or
		// any error code is reported with the same toast.
		mSearch.setOnGetGeoCodeResultListener(this);

		demo1_et = (EditText) findViewById(R.id.demo1_et);
		demo1_et2 = (EditText) findViewById(R.id.demo1_et2);
		Button demo1_bt = (Button) findViewById(R.id.demo1_bt);
		demo1_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(DemoActivity.this, "111", Toast.LENGTH_LONG)
						.show();
				// Geo搜索
				mSearch.geocode(new GeoCodeOption().city(
						demo1_et.getText().toString()).address(
						demo1_et2.getText().toString()));
			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		Toast.makeText(DemoActivity.this, String.valueOf(result), Toast.LENGTH_LONG)
				.show();
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		Double.parseDouble(CrashApplication.lati);
		
		// Distance from the geocoded point to the stored CrashApplication coordinates, with
		// longitude passed before latitude. Both stored strings must parse as numbers, or
		// parseDouble throws NumberFormatException.
		double dis = this.GetDistance(result.getLocation().longitude, result
				.getLocation().latitude, Double
				.parseDouble(CrashApplication.lont), Double
				.parseDouble(CrashApplication.lati));
		MyAlertDialog.createDialogShow(
						this,
						strInfo+"------"
								+ CrashApplication.lont + "---" + CrashApplication.lati + "--dis" + dis);
		Toast.makeText(DemoActivity.this, strInfo, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		Toast.makeText(this, String.valueOf(result), Toast.LENGTH_LONG).show();
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(this, result.getAddress(), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		// Releases the geocoder created in onCreate before the activity itself is torn down.
		mSearch.destroy();
		super.onDestroy();
	}

	/**
	 * Equatorial Earth radius in meters, which makes GetDistance return meters.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 计算两个经纬度之间的距离（米）
	 * 
	 * @return 单位米
	 */
	public static double GetDistance(double lng1, double lat1, double lng2,
			double lat2) {
		// Haversine formula on a sphere. Example: two points on one meridian one degree of
		// latitude apart give a ≈ 0.0174533 and b = 0, so s = 2·asin(sin(a/2)) = a, and a times
		// the radius ≈ 111319.49 m.
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places. Math.round gives a long, and dividing by 10000.0 turns it
		// back into a double.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

}
