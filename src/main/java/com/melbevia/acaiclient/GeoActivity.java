/*
 * Lets the user pick a location on a Baidu map. The result either goes to HomeActivity as
 * coordinates or is saved as a new address on the server. The map centres on the coordinates held
 * in CrashApplication, and a fixed icon marks the chosen spot. When a touch ends, a point near the
 * icon is converted to latitude and longitude, stored in the static longitude and latitude fields,
 * and sent to a reverse geocode whose address appears in geo_tv. A text search geocodes city plus
 * address and also overwrites those fields. The submit button follows the mode extra: mode 1000
 * asks for extra address text and posts it on a background thread. The handler then turns the
 * reply into an activity result or an error dialog, and any other mode starts HomeActivity with
 * the coordinates.
 */
package com.melbevia.acaiclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.melbevia.acaiclient.application.CrashApplication;
import com.melbevia.acaiclient.bean.AddAddressBean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.logUtil.LogUtil;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyAlertDialog;

public class GeoActivity extends Activity implements OnGetGeoCoderResultListener
{
	/**
	 * One GeoCoder answers both forward and reverse searches, reporting to this activity's two
	 * listener methods. It is created in onCreate and destroyed in onDestroy.
	 */
	GeoCoder mSearch = null;
	BaiduMap mBaiduMap = null;
	MapView mMapView = null;

	/**
	 * Holds the last point picked by touch, which onGetReverseGeoCodeResult appends to the shown
	 * address. It stays null until the first touch.
	 */
	private LatLng ll;
	private TextView geo_tv;
	private EditText editCity;
	private ImageView geo_icon;
	private EditText editGeoCodeKey;
	/**
	 * Set to an empty string in onCreate and not changed elsewhere in this class. It is prefixed
	 * to the reverse geocode toast.
	 */
	private String state;
	// 将经纬度传给次activity并且也进入此activity选择商品 0 / 从此地址选择商品 1
	private int mode;

	/**
	 * These fields are static, so the last picked coordinates are shared across instances of this
	 * activity. They start at 0 until a touch or search sets them, and both the submit button and
	 * sendNewAddress read them.
	 */
	private static double longitude = 0;
	private static double latitude = 0;
	private AlertDialog md;
	/**
	 * Written by sendNewAddress's worker thread and read by the handler when it returns the result
	 * to the caller.
	 */
	private static String addDetail = "";
	// 添加新地址
	private static final int madeAddressSuccess = 1002;
	private static final int madeAddressFail = 1003;

	/**
	 * Runs on the main thread, where sendNewAddress's worker posts its outcome. On success it
	 * returns addressId and addDetail to the caller with result code 1003 and closes. On failure
	 * it shows the message carried in msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case madeAddressSuccess:
				if (md != null && md.isShowing())
				{
					md.cancel();
				}
				String addressId = (String) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("addressId", addressId);
				intent.putExtra("addDetail", addDetail);
				LogUtil.e("requestResult", addDetail + "geo" + addressId);
				setResult(1003, intent);
				Toast.makeText(GeoActivity.this, "新地址添加成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case madeAddressFail:
				if (md != null && md.isShowing())
				{
					md.cancel();
				}
				String s = (String) msg.obj;
				MyAlertDialog.createDialogShow(GeoActivity.this, s);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 保持输入框悬浮
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 在配置加载布局之前初始化，否则会报错
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_geo);

		// 1000 is the default when the caller passes no mode, and it selects the add-address path
		// of the submit button.
		mode = getIntent().getIntExtra("mode", 1000);
		state = "";
		geo_tv = (TextView) findViewById(R.id.geo_tv);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		Log.i("requestResult", "-*-*-*-*-");
		// Both stored strings must be non-empty before parsing. A value that Double.parseDouble
		// rejects is caught below and gets the same failure toast as a missing value.
		if (CrashApplication.lati != null && CrashApplication.lati.length() != 0 && CrashApplication.lont != null
				&& CrashApplication.lont.length() != 0)
		{
			// 定位将地图中心点
			try
			{
				Log.i("requestResult",
						CrashApplication.lati + "----" + CrashApplication.lont);
				LatLng cenpt = new LatLng(Double.parseDouble(CrashApplication.lati), Double.parseDouble(CrashApplication.lont));
				MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);
			} catch (Exception e)
			{
				e.printStackTrace();
				Log.i("requestResult", e.getMessage() + "--");
				Toast.makeText(GeoActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(GeoActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
		}
		editGeoCodeKey = (EditText) findViewById(R.id.geocodekey);
		// 将此图标固定在地图中间
		geo_icon = (ImageView) findViewById(R.id.geo_icon);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		Button geocode = (Button) findViewById(R.id.geocode);
		TextView geo_bk = (TextView) findViewById(R.id.geo_bk);
		geo_bk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				GeoActivity.this.finish();
			}
		});
		Button geocode_submit = (Button) findViewById(R.id.geocode_submit);
		// 对添加新地址和完成加以区别说明
		if (mode == 0 || 1 == mode)
		{
			geocode_submit.setText("完成");
		}
		else
		{
			geocode_submit.setText("添加地址");
		}
		geocode_submit.setOnClickListener(new View.OnClickListener()
		{
			private AlertDialog build;
			private EditText alertDialog_msg;
			TextView alertDialog_title;

			@Override
			public void onClick(View arg0)
			{
				// 添加地址的主入口
				if (1000 == mode)
				{
					// The dialog's window content is replaced with alertdialog_et after show(),
					// and the views are looked up from that window. The fields used below
					// therefore belong to the replaced layout.
					build = new AlertDialog.Builder(GeoActivity.this).create();
					build.setCancelable(true);
					build.setCanceledOnTouchOutside(false);
					View dia = View.inflate(GeoActivity.this, R.layout.alertdialog_et, null);
					build.setView(dia);
					build.show();
					Window window = build.getWindow();
					window.setContentView(R.layout.alertdialog_et);
					alertDialog_title = (TextView) window.findViewById(R.id.alertDialog_et_title);
					alertDialog_msg = (EditText) window.findViewById(R.id.alertDialog_et_msg);
					alertDialog_title.setText("请补全地址信息");
					TextView alertDialog_cancle = (TextView) window.findViewById(R.id.alertDialog_et_cancle);
					TextView alertDialog_sumbit = (TextView) window.findViewById(R.id.alertDialog_et_sumbit);
					alertDialog_cancle.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							build.cancel();
						}
					});
					alertDialog_sumbit.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							// The typed text becomes the addressDetail sent to the server. The
							// search box text is only joined to it in the value returned to the
							// caller.
							build.cancel();
							sendNewAddress(alertDialog_msg.getText().toString().trim());
						}
					});
				}
				else
				{
					// Every mode other than 1000 reaches this branch, but only modes 0 and 1 add a
					// resultCode extra. The coordinates are 0 if nothing has been picked or
					// searched yet.
					Intent intent = new Intent(GeoActivity.this, HomeActivity.class);
					LogUtil.i("geo", longitude + "");
					LogUtil.i("geo", latitude + "");
					intent.putExtra("longitude", longitude);
					intent.putExtra("latitude", latitude);
					if (mode == 0)
					{
						intent.putExtra("resultCode", 100344);
					}
					else if (1 == mode)
					{
						intent.putExtra("resultCode", 100311);
					}
					startActivity(intent);
					finish();
				}
			}
		});
		editCity = (EditText) findViewById(R.id.city);
		editGeoCodeKey.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2)
			{
				// Only the keyboard's search action starts a geocode. Returning false leaves the
				// action unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					mSearch.geocode(new GeoCodeOption().city(editCity.getText().toString()).address(
							editGeoCodeKey.getText().toString()));
				}
				return false;
			}
		});

		// Geo搜索
		geocode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The keyboard is hidden only when a focused view with a window token exists, so
				// no null token reaches hideSoftInputFromWindow.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive() && getCurrentFocus() != null)
				{
					if (getCurrentFocus().getWindowToken() != null)
					{
						imm.hideSoftInputFromWindow(GeoActivity.this.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				mSearch.geocode(new GeoCodeOption().city(editCity.getText().toString()).address(
						editGeoCodeKey.getText().toString()));
			}
		});
		// 此处为对地图的监听
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener()
		{
			// 捕捉拖动事件，返回经纬度
			@Override
			public void onTouch(MotionEvent arg0)
			{
				switch (arg0.getAction())
				{
				// Only ACTION_UP picks a point, so a drag resolves to a single coordinate when the
				// finger lifts rather than on each move.
				case MotionEvent.ACTION_UP:
					int[] position = new int[2];
					// 该位置并不是地图的精确位置，是图标的位置
					geo_icon.getLocationInWindow(position);
					Point po = new Point();
					po.x = position[0] + 17;
					po.y = position[1] + 43 + 35;
					ll = mBaiduMap.getProjection().fromScreenLocation(po);
					longitude = ll.longitude;
					latitude = ll.latitude;
					geo_tv.setText(ll.latitude + "---" + ll.longitude);
					// The reverse search gets the coordinates narrowed to float through their
					// string form, so its point can differ slightly from the stored double values.
					final LatLng ptCenter = new LatLng(Float.valueOf(ll.latitude + ""), Float.valueOf(ll.longitude + ""));
					// 反Geo搜索
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onPause()
	{
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the map view and the GeoCoder created in onCreate before the activity is torn
		// down.
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	/**
	 * A successful forward search recentres the map and replaces the stored coordinates, so a
	 * later submit uses the searched place rather than the last touched one. A null or failed
	 * result leaves the coordinates unchanged.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result)
	{
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			Toast.makeText(GeoActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		mBaiduMap.clear();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		longitude = result.getLocation().longitude;
		latitude = result.getLocation().latitude;
		String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);
		Toast.makeText(GeoActivity.this, strInfo + "-" + result.getAddress(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			Toast.makeText(GeoActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		mBaiduMap.clear();
		String s = "";
		if (ll != null)
		{
			s = ll.latitude + "-" + ll.longitude;
		}
		geo_tv.setText(result.getAddress() + "\r\n" + s);
		Toast.makeText(GeoActivity.this, state + result.getAddress(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows a progress dialog, then a worker thread posts userId, the stored coordinates and the
	 * typed text to the add-address endpoint. Code "0" posts the result as the new address id, and
	 * any other code posts the server's errMsg. A null or empty reply, a null bean, or an
	 * exception while parsing posts the generic failure text.
	 */
	private void sendNewAddress(final String add)
	{
		md = new MyCustomProgress().getBuild(GeoActivity.this, "正在添加新地址");
		new Thread()
		{
			public void run()
			{
				// addDetail joins the search box text with the typed text, with no separator. For
				// example, "Park Road" and "No. 5" give "Park RoadNo. 5", while only "No. 5" is
				// sent as addressDetail.
				addDetail = editGeoCodeKey.getText().toString().trim();
				addDetail = addDetail + add;
				String url = Constant.addAddress;
				String[] key =
						{ "userId", "longitude", "latitude", "addressDetail" };
				String[] value =
						{ Constant.userId, longitude + "", latitude + "", add };
				String s = new GetDataFromNet().GetJson(url, key, value);
				if (s == null || s.length() == 0)
				{
					Message msg = Message.obtain();
					msg.what = madeAddressFail;
					msg.obj = "新地址添加失败";
					handler.sendMessage(msg);
				}
				else
				{
					try
					{
						AddAddressBean aaBean = JSON.parseObject(s, AddAddressBean.class);
						if (aaBean != null)
						{
							if (aaBean.getCode().equals("0"))
							{
								Message msg = Message.obtain();
								msg.what = madeAddressSuccess;
								msg.obj = aaBean.getResult();
								handler.sendMessage(msg);
							}
							else
							{
								Message msg = Message.obtain();
								msg.what = madeAddressFail;
								msg.obj = aaBean.getErrMsg();
								handler.sendMessage(msg);
							}
						}
						else
						{
							Message msg = Message.obtain();
							msg.what = madeAddressFail;
							msg.obj = "新地址添加失败";
							handler.sendMessage(msg);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = madeAddressFail;
						msg.obj = "新地址添加失败";
						handler.sendMessage(msg);
					}
				}
			};
		}.start();
	}
}
