/*
 * Shows the results of a goods search as an expandable list grouped by shop, and loads them page
 * by page from the server. onCreate reads the search filters from the launching intent, sets up
 * the pull-to-refresh list and sends the first request. searchData runs each request on a worker
 * thread and posts one of three message codes to handler. On the main thread, handler closes the
 * progress dialog, ends the refresh animation, and then either appends the results to the shared
 * allList or shows an alert. pageNum is shared state: a pull-down resets it to 1, and each
 * non-empty result page advances it.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.melbevia.acaiclient.adapter.SearchGoodsAdapter;
import com.melbevia.acaiclient.application.CrashApplication;
import com.melbevia.acaiclient.bean.SearchGoodsBean;
import com.melbevia.acaiclient.bean.SearchGoodsNoData;
import com.melbevia.acaiclient.bean.SearchGoodsSon2Bean;
import com.melbevia.acaiclient.bean.SearchGoodsSonBean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商品的搜索结果页面
 */
public class SearchGoodsActivity extends Activity {
	/**
	 * Pull-to-refresh wrapper; its inner ExpandableListView shows one group per allList entry and
	 * one child per goods item of that entry.
	 */
	private PullToRefreshExpandableListView searchGoods_gv;

	// 分页请求 当前页数
	private int pageNum = 1;

	/**
	 * One list instance is shared by the adapters, the child click listener and the handler, and
	 * it is only changed on the main thread.
	 */
	private List<SearchGoodsSonBean> allList;

	/**
	 * keyString, shopId and goodsTypeId are read once from the intent extras and reused by every
	 * page request.
	 */
	private String keyString, shopId,goodsTypeId, orderTypeString;

	// 获取数据成功失败标记
	private static final int getDataSuccess = 1001;
	private static final int getDataFail = 1002;
	private static final int getDataNoData = 1003;

	/**
	 * Dialog built in onCreate by MyCustomProgress; every handler branch cancels it if it is still
	 * showing.
	 */
	private AlertDialog mD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search_goods);
		LinearLayout SearchGoodsAc_back = (LinearLayout) this
				.findViewById(R.id.SearchGoodsAc_back);
		SearchGoodsAc_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchGoodsActivity.this.finish();
			}
		});

		// Created before the adapter so that the adapter and later addAll calls work on the same
		// list.
		allList = new ArrayList<SearchGoodsSonBean>();

		Intent intent = this.getIntent();
		// 关键字
		keyString = intent.getStringExtra("keyString");
		// shopId may be absent; searchData then sends an empty string in its place.
		shopId = intent.getStringExtra("shopId");
		goodsTypeId = intent.getStringExtra("goodsTypeId");

		// 控件
		searchGoods_gv = (PullToRefreshExpandableListView) this
				.findViewById(R.id.searchGoods_gv);

		SearchGoodsAdapter adapter = new SearchGoodsAdapter(
				SearchGoodsActivity.this, allList);

		// The adapter and the click listener go on the inner ExpandableListView; a null group
		// indicator removes the default expand arrow.
		ExpandableListView actualListview = searchGoods_gv.getRefreshableView();
		actualListview.setAdapter(adapter);
		actualListview.setGroupIndicator(null);
				
		// BOTH allows pull-down to reload and pull-up to page; the three labels below set the end
		// (footer) loading texts only.
		searchGoods_gv.setMode(PullToRefreshBase.Mode.BOTH);

		searchGoods_gv.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载...");
		searchGoods_gv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		searchGoods_gv.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多...");

		searchGoods_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				// 下拉时从第一页重新请求
				pageNum = 1;
				// The list is emptied and a fresh adapter is set over it before the request, so no
				// stale rows show while page 1 loads.
				allList.clear();
				searchGoods_gv.getRefreshableView().setAdapter(new SearchGoodsAdapter(SearchGoodsActivity.this, allList));
				searchData(keyString, pageNum);
			}

			// Uses pageNum as left by the last non-empty load; for example, after pages 1 and 2
			// returned data it asks for page 3.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				// 上拉时加载下一页
				searchData(keyString, pageNum);
			}
		});
		
		// groupPosition indexes allList and childPosition indexes that entry's goods; each value
		// is sent as a string through +"", so a null field arrives as "null".
		actualListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(SearchGoodsActivity.this, GoodsDetailActivity.class);
				intent.putExtra("goodsId", allList.get(groupPosition).getGoods().get(childPosition).getGoodsId()+"");
				intent.putExtra("contactNum", allList.get(groupPosition).getContactNum()+"");
				intent.putExtra("goodsImgUrl", allList.get(groupPosition).getGoods().get(childPosition).getImgUrl()+"");
				intent.putExtra("shopName", allList.get(groupPosition).getShopName()+"");
				intent.putExtra("suppliers", allList.get(groupPosition).getGoods().get(childPosition).getSuppliers()+"");
				intent.putExtra("isRecommend", allList.get(groupPosition).getGoods().get(childPosition).getIsRecommend()+"");
				intent.putExtra("recommendPrice", allList.get(groupPosition).getGoods().get(childPosition).getRecommendPrice()+"");
				intent.putExtra("price", allList.get(groupPosition).getGoods().get(childPosition).getGoodsPrice()+"");
				intent.putExtra("cjl", allList.get(groupPosition).getGoods().get(childPosition).getSalesVolume()+"");
				intent.putExtra("deliverDate", allList.get(groupPosition).getGoods().get(childPosition).getDeliverDate()+"");
				intent.putExtra("grade", allList.get(groupPosition).getGoods().get(childPosition).getGrade()+"");
				intent.putExtra("productPlace", allList.get(groupPosition).getGoods().get(childPosition).getProductPlace()+"");
				intent.putExtra("goodsDes", allList.get(groupPosition).getGoods().get(childPosition).getGoodsDes()+"");
				intent.putExtra("leastWeight", allList.get(groupPosition).getGoods().get(childPosition).getLeastWeight()+"");
				intent.putExtra("salesType", allList.get(groupPosition).getGoods().get(childPosition).getSalesType()+"");
				intent.putExtra("goodsName", allList.get(groupPosition).getGoods().get(childPosition).getGoodsName()+"");
				intent.putExtra("salesVolume", allList.get(groupPosition).getGoods().get(childPosition).getSalesVolume()+"");
				startActivity(intent);	
				// Returning true marks the click as handled.
				return true;
			}
		});

		mD = new MyCustomProgress().getBuild(this, "正在加载数据");
		// First load, with pageNum still 1.
		searchData(keyString, pageNum);
	}

	/**
	 * 获取网络数据
	 */
	private void searchData(final String keyString, final int pageNums) {
		new Thread() {
			public void run() {
				String goodsSearch = Constant.goodsSearch;
				// Keys and values are matched by position, so both arrays must keep the same
				// seven-slot order; priceType is always sent as "1".
				String key[] = {"goodsName","latitude","lontitude","goodsTypeId", "shopId", "pageSize", "priceType"};
				String value[];
				// A missing or empty shopId sends "" in the shopId slot.
				if (shopId == null || shopId.length() == 0) {
					value = new String[]{keyString,CrashApplication.lati,CrashApplication.lont,goodsTypeId, "", pageNums+"", "1"};
				}else{
					value = new String[]{keyString,CrashApplication.lati,CrashApplication.lont,goodsTypeId, shopId, pageNums+"", "1"};
				}
				
				// An empty response string is treated as a failure.
				String goodsTypeJson = new GetDataFromNet().GetJson(goodsSearch, key, value);
				if (goodsTypeJson.length() != 0) {
					try {
						// Code 0 with a non-empty result means success, code 0 with an empty
						// result means no data, and any other code or a null bean means failure.
						SearchGoodsBean bean = JSON.parseObject(goodsTypeJson, SearchGoodsBean.class);
						if (bean != null) {
							if (bean.getCode() == 0) {
								if (bean.getResult().size() != 0) {
									// Advanced only for a non-empty page, so after an empty page
									// the next pull-up asks for the same page again.
									pageNum++;
									List<SearchGoodsSonBean> sonbean = bean.getResult();
									Message msg = Message.obtain();
									msg.what = getDataSuccess;
									msg.obj = sonbean;
									handler.sendMessage(msg);
								}else{
									Message msg = Message.obtain();
									msg.what = getDataNoData;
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
						// If parsing as SearchGoodsBean throws, the body is tried as
						// SearchGoodsNoData; if that parses the result counts as no data,
						// otherwise as failure.
						try {
							JSON.parseObject(goodsTypeJson, SearchGoodsNoData.class);
							Message msg = Message.obtain();
							msg.what = getDataNoData;
							handler.sendMessage(msg);
						} catch (Exception e2) {
							Message msg = Message.obtain();
							msg.what = getDataFail;
							handler.sendMessage(msg);
						}	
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
	 * Created while the activity is constructed, so its messages are handled on the main thread,
	 * where views and allList may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getDataSuccess:// 获取数据成功
				if (mD != null && mD.isShowing()) {
					mD.cancel();
				}
				// Each branch ends the header or footer animation so that the list can be pulled
				// again.
				searchGoods_gv.onRefreshComplete();
				List<SearchGoodsSonBean> bean = (List<SearchGoodsSonBean>) msg.obj;
				// Appended rather than replaced, so loaded pages accumulate in order.
				allList.addAll(bean);
				
				// The adapter already reads allList; told of the change, the list keeps its place.
				((SearchGoodsAdapter) searchGoods_gv.getRefreshableView()
						.getExpandableListAdapter()).notifyDataSetChanged();
				break;
			case getDataFail:// 获取数据失败
				if (mD != null && mD.isShowing()) {
					mD.cancel();
				}
				searchGoods_gv.onRefreshComplete();
				// Skips the alert when the activity is closing, since the reply can arrive after
				// the back button finished it.
				if (isFinishing()) {
					break;
				}
				MyAlertDialog.createDialogShow(SearchGoodsActivity.this,
						"网络繁忙，获取数据失败");
				break;
			// Also reached when the very first page returns nothing, and then the alert says there
			// is no more data.
			case getDataNoData:// 没有更多
				if (mD != null && mD.isShowing()) {
					mD.cancel();
				}
				searchGoods_gv.onRefreshComplete();
				if (isFinishing()) {
					break;
				}
				MyAlertDialog.createDialogShow(SearchGoodsActivity.this,
						"没有更多数据了");
				break;
			}
		};
	};
}
