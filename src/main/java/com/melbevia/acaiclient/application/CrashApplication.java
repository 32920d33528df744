/*
 * Keeps app-wide state: a static list of open activities, a shutdown routine, and a Baidu location
 * client whose listener copies a fix into public static fields and a private "GPSLocation"
 * preferences file. onCreate configures the client for high accuracy with a fix every 2000 ms and
 * registers MyLocationListener before starting it. On a GPS or network fix the listener stores
 * coordinates and address parts, then stops the client and unregisters itself. If fixes keep
 * arriving without an address, a 15-second clock started on the first such fix also stops the
 * client. exitApp finishes the listed activities newest first, clears the login fields in Constant
 * and ends the process.
 */
package com.melbevia.acaiclient.application;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.logUtil.LogUtil;

import java.util.LinkedList;

public class CrashApplication extends Application {
	/**
	 * Created in onCreate, so it is null for any code that reads it before the application has
	 * been created.
	 */
	public static UMSocialService mController;
	/* 用来管理activity的list */
	private static LinkedList<Activity> mList = new LinkedList<Activity>();

	/**
	 * Built and started in onCreate; the listener stops it after a GPS fix, a network fix or the
	 * address timeout.
	 */
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Nothing here assigns these views, so they stay null unless other code sets them; logMsg
	 * writes to mLocationResult only when it is non-null.
	 */
	public TextView mLocationResult, logMsg, trigger, exit;
	public GeofenceClient mGeofenceClient;
	public Vibrator mVibrator;

	/**
	 * Milliseconds (15 * 1000 = 15000), compared against the time elapsed since the first fix that
	 * lacked an address.
	 */
	private double bdLocationTimeOut = 15 * 1000;
	/**
	 * Zero means no timeout is running; it is set on the first fix without an address and reset to
	 * zero when the timeout fires or the app exits.
	 */
	private static double timeOutStartTime = 0;

	/* 添加activity到容器中 */
	public static void addToActivityList(Activity act) {
		// No duplicate check, so adding the same activity twice stores it twice.
		mList.add(act);
	}

	/* 从容器中移除activity */
	public static void delFromActivityList(Activity act) {
		// remove(Object) drops only the first matching entry, so an activity added twice needs two
		// calls to leave the list.
		if (mList.indexOf(act) != -1)
			mList.remove(act);
	}

	/* 关闭应用程序 */
	@SuppressWarnings("finally")
	public static void exitApp() {
		try {
			// Walks from the end so the most recently added activities finish first; entries are
			// not removed from the list here.
			for (int i = mList.size() - 1; i >= 0; i--) {
				Activity activity = mList.get(i);
				if (activity != null) {
					activity.finish();
					// The login state is cleared inside the loop, once for each non-null activity;
					// with an empty list this line never runs.
					Constant.Location_user_id = "";
					timeOutStartTime = 0;
					Constant.isLogin = false;
				}
			}
		} catch (Exception e) {
			timeOutStartTime = 0;
			Constant.isLogin = false;
			Constant.Location_user_id = "";
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		} finally {
			// The finally block runs whether the loop completes or throws, so login state is
			// always cleared and System.exit is always reached, even when the list is empty.
			timeOutStartTime = 0;
			Constant.isLogin = false;
			Constant.Location_user_id = "";
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * These statics start as empty strings (hasAddr as false) and are filled only by a GPS or
	 * network fix, so readers see the defaults until the first such fix.
	 */
	public static String lati = "";
	public static String lont = "";
	public static String addr = "";
	public static String province = "";
	public static String city = "";
	public static String district = "";
	public static String street = "";
	public static String streetNumber = "";
	public static boolean hasAddr = false;

	@Override
	public void onCreate() {
		super.onCreate();

		mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");

		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度

		option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms

		option.setTimeOut(15000);// 手机服务时间需在15s以内

		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

		option.setNeedDeviceDirect(false);// 返回的定位结果不包含手机机头的方向

		mLocationClient = new LocationClient(getApplicationContext());

		mLocationClient.setLocOption(option);

		/*** 注册定位信息 **/
		mMyLocationListener = new MyLocationListener();

		// The listener must be registered before start so that the first fix is delivered to it.
		mLocationClient.registerLocationListener(mMyLocationListener);

		mLocationClient.start();

		mGeofenceClient = new GeofenceClient(getApplicationContext());

		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Service.VIBRATOR_SERVICE);

	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Collects a text report of the fix that is shown through logMsg and written to the
			// Android log at the end of the callback.
			StringBuffer sb = new StringBuffer(256);

			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());

			// Example: a fix without an address at t=1000 ms sets the start to 1000; another one
			// at t=17000 gives 16000 > 15000, so the client is stopped. A fix that has an address
			// does not reset the start time.
			if (!location.hasAddr()) {
				if (timeOutStartTime == 0) {
					timeOutStartTime = System.currentTimeMillis();
				}
				if (System.currentTimeMillis() - timeOutStartTime > bdLocationTimeOut) {
					/*** 超时的逻辑停止定位 **/
					mLocationClient.stop();

					mLocationClient.unRegisterLocationListener(this);

					timeOutStartTime = 0;

				}
			}

			// A GPS fix fills every static location field and then stops updates, so later readers
			// see this fix until the client is started again.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {

				hasAddr = location.hasAddr();

				LogUtil.i("location-----------", hasAddr + "");

				lati = location.getLatitude() + "";
				lont = location.getLongitude() + "";
				// Appending "" turns a null address into the text "null" rather than leaving the
				// field null.
				addr = location.getAddrStr() + "";
				province = location.getProvince();

				LogUtil.i("applicationAcai", lati + lont);
				city = location.getCity();
				// Stores city and coordinates in private preferences so they outlast the process;
				// commit writes synchronously before continuing.
				SharedPreferences prf = getSharedPreferences("GPSLocation",
						MODE_PRIVATE);
				SharedPreferences.Editor et = prf.edit();
				et.putString("newCity", city);
				et.putString("lati", lati);
				et.putString("lont", lont);
				et.commit();
				district = location.getDistrict();
				street = location.getStreet();
				streetNumber = location.getStreetNumber();
				LogUtil.i(
						"location-----------",
						location.getProvince() + "--" + location.getCity()
								+ "--" + location.getDistrict() + "---"
								+ location.getStreet() + "--"
								+ location.getStreetNumber());

				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append(location.getDirection());

				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				/*** 定位成功后的逻辑,停止定位 **/
				mLocationClient.stop();
				
				// After this the listener gets no more callbacks from this client, so only one GPS
				// fix is recorded per start.
				mLocationClient.unRegisterLocationListener(this);

			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {

				// A network fix stores the same fields as the GPS branch, in a different order,
				// and also reports the carrier in the text.
				hasAddr = location.hasAddr();
				LogUtil.i("location-----------", hasAddr + "");

				// Only the label is appended here; the address text follows further down, after
				// the preferences are written.
				sb.append("\naddr : ");
				province = location.getProvince();
				city = location.getCity();
				// 网络定位结果
				lati = location.getLatitude() + "";
				lont = location.getLongitude() + "";
				addr = location.getAddrStr() + "";
				SharedPreferences prf = getSharedPreferences("GPSLocation",
						MODE_PRIVATE);
				SharedPreferences.Editor et = prf.edit();
				et.putString("newCity", city);
				et.putString("lati", lati);
				et.putString("lont", lont);
				et.commit();
				district = location.getDistrict();
				street = location.getStreet();
				streetNumber = location.getStreetNumber();
				LogUtil.i(
						"location-----------",
						location.getProvince() + "--" + location.getCity()
								+ "--" + location.getDistrict() + "---"
								+ location.getStreet() + "--"
								+ location.getStreetNumber());
				LogUtil.i("applicationAcai", lati + lont);

				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
				/*** 定位成功后的逻辑,停止定位 **/
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(this);
			}

			/*** 预留的逻辑方法 **/
			logMsg(sb.toString());
			// The same report goes to the Android log whether or not a fix was stored.
			Log.i("BaiduLocationApiDem", sb.toString());
		}
	}

	/**
	 * Catches any exception from setText and prints its stack trace, so a failure to update the
	 * view never escapes the location callback.
	 */
	public void logMsg(String str) {
		try {
			if (mLocationResult != null)
				mLocationResult.setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
