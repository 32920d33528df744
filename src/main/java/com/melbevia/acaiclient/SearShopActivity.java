/*
 * Shows one shop search's results as a paged list and opens a shop's goods list when a row is
 * tapped. Pages are fetched on a background thread, which posts the outcome to handler as a
 * Message. The handler then appends rows to allList and advances pageNum, or shows a notice.
 * allList, pageNum and adapter are only changed on the main thread: in onCreate, in the list
 * listeners and in the handler. Pull to refresh clears the list and starts again at page 1, and
 * load more asks for pageNum.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.melbevia.acaiclient.adapter.SearchShopAdapter;
import com.melbevia.acaiclient.application.CrashApplication;
import com.melbevia.acaiclient.bean.SearchShopBean;
import com.melbevia.acaiclient.bean.SearchShopSonBean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.customview.XListView;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class SearShopActivity extends Activity {
	private String keyString;
	private XListView searchShopAc_lv;
	private SearchShopAdapter adapter;
	private List<SearchShopSonBean> allList;
	//下一次要加载的页码
	private int pageNum = 1;
	private AlertDialog mD;
	/**
	 * Message codes posted from the worker thread to handler; every one of them cancels the
	 * progress dialog and stops the list's refresh and load-more indicators.
	 */
	private static final int getDataSuccess = 1001; // 获取数据成功
	private static final int getDataFail = 1002; // 获取数据失败
	private static final int getDataNodata = 1003; // 没有更多数据
	/**
	 * These three hold the Intent extras as strings, just as SearchActivity put them, and are sent
	 * unchanged with every page request.
	 */
	private String shopState;
	private String distributionModeFlag;
	private String orderTypeString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sear_shop);
		Intent intent = this.getIntent();
		shopState = intent.getStringExtra("shopState");
		distributionModeFlag = intent.getStringExtra("distributionModeFlag");
		orderTypeString = intent.getStringExtra("orderTypeString");
		keyString = intent.getStringExtra("keyString");
		mD = new MyCustomProgress().getBuild(this, "正在加载数据");
		allList = new ArrayList<SearchShopSonBean>();
		// The first page is requested before the list view is looked up. This works because the
		// reply goes through handler on the main thread, which cannot run it until onCreate has
		// returned.
		shopSearch(keyString,pageNum);
		LinearLayout SearchShopAc_back = (LinearLayout) findViewById(R.id.SearchShopAc_back);
		SearchShopAc_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SearShopActivity.this.finish();
			}
		});
		
		searchShopAc_lv = (XListView) findViewById(R.id.SearchShopAc_lv);
		searchShopAc_lv.setPullLoadEnable(true);
		searchShopAc_lv.setPullRefreshEnable(true);
		adapter = new SearchShopAdapter(allList, SearShopActivity.this);
		searchShopAc_lv.setAdapter(adapter);
		searchShopAc_lv.setPullLoadEnable(true);
		searchShopAc_lv.setPullRefreshEnable(true);
		searchShopAc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SearShopActivity.this,
						GoodsListActivity.class);
				// Positions are taken as one past the allList index, so the row at position 1
				// opens allList.get(0).
				intent.putExtra("shopId", allList.get(arg2 - 1).getShopId()
						+ "");
				intent.putExtra("shopName", allList.get(arg2 - 1).getShopName()
						+ "");
				// The goods screen is given an empty contact number from here.
				intent.putExtra("contactNum", "");
				startActivity(intent);
			}
		});
		searchShopAc_lv.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// A refresh empties the list and restarts at page 1; a page still on its way
				// from before is dropped by the handler, as pageNum no longer asks for it.
				allList.clear();
				adapter.notifyDataSetChanged();
				adapter = new SearchShopAdapter(allList,
						SearShopActivity.this);
				searchShopAc_lv.setAdapter(adapter);
				pageNum = 1;
				shopSearch(keyString,1);
			}
			
			@Override
			public void onLoadMore() {
				// Load more sends pageNum, which the handler has already moved past the last page
				// it added; after page 1 is added it asks for 2.
				shopSearch(keyString,pageNum);
			}
		});
	}
	private void shopSearch(final String trim, final int pageNums) {
		new Thread() {
			public void run() {
				String url = Constant.shopSearch;
				String[] key = {"shopName","city","isOpen","pageSize","orderTypeString","distributionModeFlag"};
				// Keys and values pair up by index, so the two arrays must keep the same order and
				// length; the page number goes in the pageSize slot.
				String[] value = {trim,CrashApplication.city,shopState,pageNums + "",orderTypeString,distributionModeFlag};
				String json = new GetDataFromNet().GetJson(url, key, value);
				// An empty response string is reported as a failure, without parsing.
				if (json.length() != 0) {
					try {
						SearchShopBean fatherBean = JSON.parseObject(json,
								SearchShopBean.class);
						if (fatherBean != null) {
							if (fatherBean.getCode() == 0) {
								if (fatherBean.getResult().size() != 0) {
									// The handler advances pageNum only after a non-empty page, so
									// a failed or empty load makes the next load more request the
									// same page again.
									Message msg = Message.obtain();
									msg.obj = fatherBean.getResult();
									msg.arg1 = pageNums;
									msg.what = getDataSuccess;
									handler.sendMessage(msg);
								} else {
									Message msg = Message.obtain();
									msg.what = getDataNodata;
									handler.sendMessage(msg);
								}
							} else {
								Message msg = Message.obtain();
								msg.what = getDataFail;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = Message.obtain();
							msg.what = getDataFail;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						// An exception while parsing or reading the result is reported as "no more
						// data", not as a failure.
						Message msg = Message.obtain();
						msg.what = getDataNodata;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = getDataFail;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
	
	/**
	 * Created by a field initializer while the activity is built on the main thread, so it handles
	 * messages on the main thread, where the views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getDataSuccess:// 成功获取数据
				// A page is added only if pageNum still waits for it; one asked for before a
				// refresh, or a second answer for the same page, is dropped.
				if (msg.arg1 != pageNum) {
					break;
				}
				if (mD != null && mD.isShowing()) {
					mD.cancel();
				}
				onLoad();
				List<SearchShopSonBean> sonList = (List<SearchShopSonBean>) msg.obj;
				allList.addAll(sonList);
				pageNum++;
				adapter.notifyDataSetChanged();
				break;
			case getDataFail:
				if (mD != null && mD.isShowing()) {
					mD.cancel();
				}
				onLoad();
				// The notice dialog is skipped once the activity is finishing, since it would need
				// a live window to show on.
				if (isFinishing()) {
					break;
				}
				MyAlertDialog
						.createDialogShow(SearShopActivity.this, "网络繁忙，获取数据失败");
				break;
			case getDataNodata: // 没有更多数据了
				if (mD != null && mD.isShowing()) {
					mD.cancel();
				}
				onLoad();
				if (isFinishing()) {
					break;
				}
				MyAlertDialog.createDialogShow(SearShopActivity.this, "没有更多数据了");
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Both indicators are stopped because the handler cannot tell whether a refresh or a load more
	 * started the request.
	 */
	private void onLoad() {
		searchShopAc_lv.stopRefresh();
		searchShopAc_lv.stopLoadMore();
	}
}
