/*
 * Shows a paged, pull-to-refresh list of shops and lets the user pick one as their default shop.
 * onCreate starts a worker that polls the application's shared coordinates every 200 ms for up to
 * 8 seconds, then posts a success or failure message to mHandler; either path leads to getData
 * fetching page one, with or without coordinates. getData and setDefShop make their network calls
 * on their own threads and report back only through mHandler messages, so list and dialog changes
 * happen on the main thread. Refresh and load-more adjust pageSize and requestRound, which the
 * handler uses to drop stale replies and to append pages to fatherAl. Confirming a row calls
 * setDefShop, which stores the chosen shop in preferences before the success dialog closes the
 * screen.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melbevia.acaiclient.adapter.HomeLvAdapter;
import com.melbevia.acaiclient.application.CrashApplication;
import com.melbevia.acaiclient.bean.LoginBean;
import com.melbevia.acaiclient.bean.ShopFatherBean;
import com.melbevia.acaiclient.bean.ShopSonBean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.customview.XListView;
import com.melbevia.acaiclient.logUtil.LogUtil;
import com.melbevia.acaiclient.util.GetDataFromNet;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置默认店铺
 * 
 */

public class SetDefaultShopActivity extends Activity implements XListView.IXListViewListener {

	// 保存所有的店铺
	private ArrayList<ShopSonBean> fatherAl;

	/**
	 * The single handle for whichever progress dialog is current; each new progress replaces it,
	 * and the handler branches and the back key cancel it through this field.
	 */
	private AlertDialog mD;

	/**
	 * Message codes for mHandler; the three list codes carry the request round in arg1, and the
	 * two set-default codes carry the text to show in obj.
	 */
	private static final int GET_SHOPLIST_SetDefaultShopActivity_FAIL = 10002;
	private static final int GET_SHOPLIST_SetDefaultShopActivity_SUCCESS = 10001;
	private static final int NO_MORE_DATA_SetDefaultShopActivity = 10003;
	private static final int Get_Loc_SetDefaultShopActivity_Success = 10004;
	private static final int Get_Loc_SetDefaultShopActivity_fail = 10005;
	private static final int setDefaulstFail = 10006;
	private static final int setDefaulstSuccess = 10007;

	private long lastCurrentRefush = 0;

	private XListView setDefShop_lv;
	/**
	 * Number of the last page requested; starts at 1, is set back to 1 by refresh, raised by
	 * load-more and lowered again when a page fails.
	 */
	private int pageSize = 1;
	private HomeLvAdapter adapter;
	/**
	 * Start time for the location wait; the polling thread measures its 8 seconds from this value,
	 * so it is set just before that thread starts.
	 */
	private long getLocInfoStartTime = 0;

	/**
	 * Coordinates stay empty until the location wait succeeds; after a location failure they stay
	 * empty, so later refreshes and load-mores also send no position.
	 */
	private String lati = "";
	private String longt = "";
	private String city;
	/**
	 * List position restored after each page arrives: the last visible row from load-more, or 0
	 * after a refresh.
	 */
	private int currentPosition = 0;
	/** 每次下拉刷新加一；此前发出的请求的应答随之作废 */
	private int requestRound = 0;

	/**
	 * Created as a field while the activity is built on the main thread, so it is bound to that
	 * thread's looper; worker threads reach the UI only by posting to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case GET_SHOPLIST_SetDefaultShopActivity_SUCCESS:// 获取店铺列表成功
				// Drops replies from a round that a newer refresh has replaced; e.g. a page-2
				// load-more sent in round 0 that answers after a pull-down raised the round to 1
				// is ignored, so it does not land in the freshly cleared list.
				if (msg.arg1 != requestRound) {
					break;
				}
				if (mD != null) {
					mD.cancel();
				}
				onLoad();
				// msg.obj holds only the latest page, handed over by getData's thread; fatherAl
				// accumulates every page shown. Appending here rather than in the worker keeps
				// fatherAl changed on the main thread only.
				fatherAl.addAll((List<ShopSonBean>) msg.obj);
				// The adapter is rebuilt over the whole list, and setSelection then returns the
				// view to currentPosition so a load-more does not jump back to the top.
				adapter = new HomeLvAdapter(fatherAl, SetDefaultShopActivity.this);
				setDefShop_lv.setAdapter(adapter);
				setDefShop_lv.setSelection(currentPosition);
				break;

			case GET_SHOPLIST_SetDefaultShopActivity_FAIL:// 获取店铺列表失败
				if (msg.arg1 != requestRound) {
					break;
				}
				if (mD != null) {
					mD.cancel();
				}
				onLoad();
				// 这一页没有取到，下次加载更多仍取这一页
				pageSize--;
				Toast.makeText(SetDefaultShopActivity.this, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case NO_MORE_DATA_SetDefaultShopActivity:// 获取数据为空
				if (msg.arg1 != requestRound) {
					break;
				}
				if (mD != null) {
					mD.cancel();
				}
				onLoad();
				// pageSize keeps its increment here, so after page 3 comes back empty a further
				// load-more asks for page 4.
				Toast.makeText(SetDefaultShopActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				break;
			case Get_Loc_SetDefaultShopActivity_Success:// 获取定位结果成功
				if (mD != null) {
					mD.cancel();
				}
				// The coordinates are copied from the application's static fields once, at the
				// moment of success; this screen does not read them again.
				lati = CrashApplication.lati;
				longt = CrashApplication.lont;
				MyCustomProgress mP = new MyCustomProgress();
				// Swaps the location progress for a loading one before fetching the current page.
				mD = mP.getBuild(SetDefaultShopActivity.this, "正在努力加载中");

				getData(pageSize + "", city, lati, longt);
				break;
			case Get_Loc_SetDefaultShopActivity_fail:// 获取定位结果失败

				if (mD != null) {
					mD.cancel();
				}
				// 回调提示是否继续获取数据
				AlertDialog.Builder builder_fail = new AlertDialog.Builder(SetDefaultShopActivity.this);
				final AlertDialog build = builder_fail.create();
				build.setCancelable(false);
				build.show();
				Window window_fail = build.getWindow();
				window_fail.setContentView(R.layout.alertdialog);
				TextView alertDialog_title = (TextView) window_fail.findViewById(R.id.alertDialog_title);
				TextView alertDialog_msg = (TextView) window_fail.findViewById(R.id.alertDialog_msg);
				alertDialog_title.setText("温馨提示");
				alertDialog_msg.setText("获取地理位置信息失败，将随机显示本城市店铺,请允许获取地理位置权限，以便获取更精准周边店铺信息。");
				TextView alertDialog_cancle = (TextView) window_fail.findViewById(R.id.alertDialog_cancle);
				TextView alertDialog_sumbit = (TextView) window_fail.findViewById(R.id.alertDialog_sumbit);
				// Cancelling only closes the prompt: no request is sent, and the list stays empty
				// until the user pulls to refresh.
				alertDialog_cancle.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						build.cancel();
					}
				});
				alertDialog_sumbit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						MyCustomProgress mP = new MyCustomProgress();
						mD = mP.getBuild(SetDefaultShopActivity.this, null);

						// Continues with empty coordinates, so the server is asked for the city's
						// shops with no position.
						getData(pageSize + "", city, "", "");
						build.cancel();
					}
				});

				break;
			case setDefaulstFail:
				if (mD != null) {
					mD.cancel();
				}
				// obj is either the server's own result text for code 1001 or the fixed retry
				// message built in setDefShop.
				String st1 = (String) msg.obj;
				AlertDialog.Builder load2 = new AlertDialog.Builder(SetDefaultShopActivity.this);
				final AlertDialog build2 = load2.create();
				build2.setCancelable(false);
				build2.show();
				Window window2 = build2.getWindow();
				window2.setContentView(R.layout.alertdialog_singl_bt);
				TextView alertDialog_title2 = (TextView) window2.findViewById(R.id.alertDialogSinBt_title);
				TextView alertDialog_msg2 = (TextView) window2.findViewById(R.id.alertDialogSinBt_msg);
				alertDialog_title2.setText("温馨提示");
				alertDialog_msg2.setText(st1);
				TextView alertDialog_sumbit2 = (TextView) window2.findViewById(R.id.alertDialogSinBt_sumbit);
				alertDialog_sumbit2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						build2.cancel();
					}
				});
				break;
			case setDefaulstSuccess:
				if (mD != null) {
					mD.cancel();
				}
				String st = (String) msg.obj;
				AlertDialog.Builder load1 = new AlertDialog.Builder(SetDefaultShopActivity.this);
				final AlertDialog build1 = load1.create();
				build1.setCancelable(false);
				build1.show();
				Window window1 = build1.getWindow();
				window1.setContentView(R.layout.alertdialog_singl_bt);
				TextView alertDialog_title1 = (TextView) window1.findViewById(R.id.alertDialogSinBt_title);
				TextView alertDialog_msg1 = (TextView) window1.findViewById(R.id.alertDialogSinBt_msg);
				alertDialog_title1.setText("温馨提示");
				alertDialog_msg1.setText(st);
				TextView alertDialog_sumbit1 = (TextView) window1.findViewById(R.id.alertDialogSinBt_sumbit);
				alertDialog_sumbit1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						build1.cancel();
						// Only the success dialog closes this screen, with 963258 so that the
						// profile page reloads and shows the new default shop; after a failure
						// the user stays on the list.
						setResult(HomeActivity.RESULT_INFO_CHANGED);
						finish();
					}
				});
				break;
			}
		}
	};

	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes a showing progress dialog and consumes the key, leaving the screen
		// open; with no dialog showing, the default back handling runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (mD != null && mD.isShowing()) {
				mD.cancel();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		// Any other key returns false without calling super, so it is reported as not handled.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_default_shop);

		MyCustomProgress myProgress = new MyCustomProgress();
		mD = myProgress.getBuild(this, "正在获取地理位置");
		getLocInfoStartTime = System.currentTimeMillis();
		fatherAl = new ArrayList<ShopSonBean>();
		SharedPreferences sh = getSharedPreferences("GPSLocation", MODE_PRIVATE);
		// The city comes from the "GPSLocation" preferences; when absent or empty a fixed city
		// name is used, so every list request carries a city.
		city = sh.getString("newCity", "");

		if ((city == null) || (city.length() == 0)) {
			city = "大连市";
		}

		// 等待定位结果，超过 8 秒视为失败
		new Thread() {
			public void run() {

				// Polls every 200 ms, so the 8-second limit allows about 40 checks; either
				// coordinate being non-empty counts as success.
				while (true) {
					try {
						sleep(200);
					} catch (InterruptedException e) {

						// An interrupted sleep is only logged; the loop keeps waiting.
						e.printStackTrace();
					}
					// 界面关闭后不再等待，也不再显示对话框
					if (isFinishing()) {
						break;
					}

					if ((System.currentTimeMillis() - getLocInfoStartTime) > 8 * 1000) {
						Message msg = Message.obtain();
						msg.what = Get_Loc_SetDefaultShopActivity_fail;
						mHandler.sendMessage(msg);
						break;
					} else {
						if ((CrashApplication.lati.length() != 0) || (CrashApplication.lont.length() != 0)) {
							Message msg = Message.obtain();
							msg.what = Get_Loc_SetDefaultShopActivity_Success;
							mHandler.sendMessage(msg);
							break;
						} else {
							LogUtil.e("requestResult", "==0");
						}

					}

				}

			};
		}.start();

		LinearLayout setDefShop_back = (LinearLayout) this.findViewById(R.id.setDefShop_back);
		setDefShop_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setDefShop_lv = (XListView) findViewById(R.id.setDefShop_lv);
		// Bound to the still-empty fatherAl so the list has an adapter before any data arrives;
		// onRefresh relies on adapter being non-null.
		adapter = new HomeLvAdapter(fatherAl, SetDefaultShopActivity.this);
		setDefShop_lv.setAdapter(adapter);

		setDefShop_lv.setPullLoadEnable(true);
		setDefShop_lv.setPullRefreshEnable(true);

		setDefShop_lv.setXListViewListener(SetDefaultShopActivity.this);

		setDefShop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {

				// 回调提示是否是否采纳
				AlertDialog.Builder fail_load = new AlertDialog.Builder(SetDefaultShopActivity.this);
				final AlertDialog build = fail_load.create();
				build.setCancelable(false);
				build.show();
				Window window_fail = build.getWindow();
				window_fail.setContentView(R.layout.alertdialog);
				TextView alertDialog_title = (TextView) window_fail.findViewById(R.id.alertDialog_title);
				TextView alertDialog_msg = (TextView) window_fail.findViewById(R.id.alertDialog_msg);
				alertDialog_title.setText("温馨提示");
				alertDialog_msg.setText("确定设置为默认店铺？");
				TextView alertDialog_cancle = (TextView) window_fail.findViewById(R.id.alertDialog_cancle);
				TextView alertDialog_sumbit = (TextView) window_fail.findViewById(R.id.alertDialog_sumbit);
				alertDialog_cancle.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						build.cancel();
					}
				});

				alertDialog_sumbit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// An empty userId means not logged in: the prompt closes and the login
						// screen opens without any request, so the user has to tap the shop again
						// after logging in.
						if ("".equals(Constant.userId) || Constant.userId.length() == 0) {// 未登录
							build.cancel();// 进入登录界面

							Intent intent = new Intent(SetDefaultShopActivity.this, LoginActivity.class);
							startActivity(intent);

						} else {
							build.cancel();
							MyCustomProgress mP = new MyCustomProgress();
							mD = mP.getBuild(SetDefaultShopActivity.this, "正在努力设置中");
							// The clicked position is shifted down by one before indexing
							// fatherAl, so the row at position 1 maps to fatherAl index 0.
							setDefShop(arg2 - 1);
						}

					}
				});
			}
		});
	};

	@Override
	public void onRefresh() {
		currentPosition = 0;
		requestRound++;
		// The list is cleared and the adapter notified before fetching, so old rows disappear
		// even if the request fails.
		fatherAl.clear();
		adapter.notifyDataSetChanged();
		pageSize = 1;
		getData("1", city, lati, longt);
	}

	@Override
	public void onLoadMore() {
		// Raises pageSize before sending; with pages 1 and 2 shown this asks for page 3. The round
		// is not raised, so the reply is kept unless a refresh starts first.
		pageSize++;

		currentPosition = setDefShop_lv.getLastVisiblePosition();
		lastCurrentRefush = System.currentTimeMillis();
		getData(pageSize + "", city, lati, longt);
	}

	/**
	 * Ends both the pull-down and pull-up indicators, whichever one started the request, and
	 * stamps the header's refresh time text.
	 */
	private void onLoad() {
		setDefShop_lv.stopRefresh();
		setDefShop_lv.stopLoadMore();
		setDefShop_lv.setRefreshTime("刚刚");
	}

	public void onDestroy() {
		super.onDestroy();

		if ((mD != null) || mD.isShowing()) {
			mD.cancel();
			mD = null;
		}
	}


	/**
	 * The page is passed as a string and the parameters shadow the pageSize, city, lati and longt
	 * fields, so the values handed in here, not the fields at run time, go into the request.
	 */
	private void getData(final String pageSize, final String city, final String lati, final String longti) {
		// Captures the round when the request starts; every reply carries it in arg1 for the
		// handler's stale check.
		final int round = requestRound;
		new Thread() {
			public void run() {

				String type = "0";
				if (Constant.isLogin) {
					type = "1";
				} else {
					type = "0";
				}
				String url = Constant.getAllShopList;
				// Keys and values are paired by index, so longitude goes with "lontitude" and
				// latitude with "latitude"; reordering one array without the other would swap
				// them.
				String[] key = { "pageSize", "city", "lontitude", "latitude", "type" };
				String[] value = { pageSize, city, longti, lati, type };		
				try {

					String json = new GetDataFromNet().GetJson(url, key, value);
					ShopFatherBean fatherBean = JSON.parseObject(json, ShopFatherBean.class);

					LogUtil.i("requestResult", "===========" + (fatherBean.getResult() == null ? 0 : fatherBean.getResult().size()));

					// Code "0" with a non-empty result is a page, code "0" with a null or empty
					// result means no more data, and any other code is a failure.
					if ("0".equals(fatherBean.getCode())) {
						if ((fatherBean.getResult() == null) || fatherBean.getResult().size() == 0) {

							Message msg = Message.obtain();
							msg.arg1 = round;
							msg.what = NO_MORE_DATA_SetDefaultShopActivity;
							mHandler.sendMessage(msg);

						} else {
							Message msg = Message.obtain();
							msg.arg1 = round;
							msg.obj = fatherBean.getResult();
							msg.what = GET_SHOPLIST_SetDefaultShopActivity_SUCCESS;
							mHandler.sendMessage(msg);
						}

					} else {
						Message msg = Message.obtain();
						msg.arg1 = round;
						msg.what = GET_SHOPLIST_SetDefaultShopActivity_FAIL;
						mHandler.sendMessage(msg);
					}

					LogUtil.i("", json);

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.arg1 = round;
					msg.what = GET_SHOPLIST_SetDefaultShopActivity_FAIL;
					mHandler.sendMessage(msg);
				}

			};
		}.start();
	}

	/**
	 * The worker reads the chosen shop from fatherAl by index, so pos must still be valid in the
	 * list when the thread runs.
	 */
	public void setDefShop(int position) {


		final int pos = position;
		new Thread() {
			public void run() {

				String url = Constant.setDefaultShop;
				String[] key = { "userId", "shopId" };
				String[] value = { Constant.userId, fatherAl.get(pos).getShopId() };
				String json = new GetDataFromNet().GetJson(url, key, value);

				// A null or empty reply is reported as a network failure without parsing.
				if (json == null || json.length() == 0) {
					Message msg = Message.obtain();
					msg.obj = "设置失败，网络繁忙，请稍后重试";
					msg.what = setDefaulstFail;
					mHandler.sendMessage(msg);
				} else {
					try {

						LoginBean bean = JSON.parseObject(json, LoginBean.class);
						if (bean == null) {
							Message msg = Message.obtain();
							msg.what = setDefaulstFail;
							msg.obj = "设置失败，网络繁忙，请稍后重试";
							mHandler.sendMessage(msg);

						} else {
							// Code "1001" shows the server's own result text as the failure, code
							// "0" saves the shop and succeeds, and any other code shows the fixed
							// retry message.
							if ((bean.getCode()).equals("1001")) {

								Message msg = Message.obtain();
								msg.obj = bean.getResult();
								msg.what = setDefaulstFail;
								mHandler.sendMessage(msg);
							} else if (bean.getCode().equals("0")) {

								// The shop is saved before success is posted, and commit writes
								// synchronously, so the stored values are in place when the
								// success dialog closes the screen; concatenating with "" stores a
								// null field as the text "null".
								SharedPreferences sp = getSharedPreferences("shop", MODE_PRIVATE);
								SharedPreferences.Editor ed = sp.edit();

								ed.putString("shopName", fatherAl.get(pos).getShopName() + "");
								ed.putString("contectNum", fatherAl.get(pos).getContactNum() + "");
								ed.putString("shopId", fatherAl.get(pos).getShopId() + "");
								ed.commit();

								Message msg = Message.obtain();
								msg.what = setDefaulstSuccess;
								msg.obj = bean.getResult();
								mHandler.sendMessage(msg);

							} else {
								Message msg = Message.obtain();
								msg.what = setDefaulstFail;
								msg.obj = "设置失败，网络繁忙，请稍后重试";
								mHandler.sendMessage(msg);
							}

						}
					} catch (Exception e) {
						// Any parse or field error, such as a null code, ends in the fixed retry
						// message.
						Message msg = Message.obtain();
						msg.what = setDefaulstFail;
						msg.obj = "设置失败，网络繁忙，请稍后重试";
						mHandler.sendMessage(msg);
					}

				}
			};
		}.start();
	}
}
