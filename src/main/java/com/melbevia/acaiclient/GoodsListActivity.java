/*
 * Shows one shop's goods as category pages in a ViewPager, with a horizontal tab row above it
 * whose underline follows the selected page. Each page is a pull-to-refresh grid. onCreate builds
 * all nine pages, reads the shop from the Intent and fetches the shop's category list. mhandler
 * then adds pages for the categories the shop has and loads the all-goods grid. getData fetches
 * one page per call on a background thread and appends it to that grid's list on the main thread;
 * handler then rebuilds the grid's adapter and restores its scroll position. Each grid keeps its
 * own list, page counter, saved position and no-more-data flag.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melbevia.acaiclient.adapter.ShopallGoodsAdapter;
import com.melbevia.acaiclient.adapter.VpAdapter;
import com.melbevia.acaiclient.bean.GoodBean;
import com.melbevia.acaiclient.bean.GoodsListFatherBean;
import com.melbevia.acaiclient.bean.ShopGoodsType;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.util.GetDataFromNet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Page index 0 is always the all-goods grid. Indexes 1 to 8 are optional category grids, each
 * sending a fixed goodsType string: 1→"1", 2→"3", 3→"6", 4→"8", 5→"2", 6→"4", 7→"5", 8→"7". The
 * same strings are matched against the shop's category list in setLineVisiabe.
 */
public class GoodsListActivity extends Activity {

	/**
	 * Row holding the tab items. setLineVisiabe removes the tabs whose category the shop lacks, so
	 * the tabs left line up with the pages actually in the pager.
	 */
	private LinearLayout goodsList_horSv_ll;
	/**
	 * Wraps the tab row. onPageScrolled moves it as the pager is swiped. It is emptied completely
	 * when the category list fails or comes back empty.
	 */
	private HorizontalScrollView goodsList_horiScrollView;
	/**
	 * Tab containers, one per category. They are only looked up and, for absent categories,
	 * removed from goodsList_horSv_ll; the underline views below carry the selection colour.
	 */
	private LinearLayout goodsList_horiScrollview_allGoods;
	private LinearLayout goodsList_horiScrollview_vegetables;
	private LinearLayout goodsList_horiScrollview_meat;
	private LinearLayout goodsList_horiScrollview_condiment;
	private LinearLayout goodsList_horiScrollview_seaFood;
	private LinearLayout goodsList_horiScrollview_fruit;
	private LinearLayout goodsList_horiScrollview_drinks;
	private LinearLayout goodsList_horiScrollview_snacks;
	private LinearLayout goodsList_horiScrollview_grains;
	// 水平导航底部下划线
	private View goodsList_horiScrollview_allGoods_line;
	private View goodsList_horiScrollview_vegetables_line;
	private View goodsList_horiScrollview_meat_line;
	private View goodsList_horiScrollview_condiment_line;
	private View goodsList_horiScrollview_seaFood_line;
	private View goodsList_horiScrollview_fruit_line;
	private View goodsList_horiScrollview_drinks_line;
	private View goodsList_horiScrollview_snacks_line;
	private View goodsList_horiScrollview_grains_line;

	/**
	 * Index of the page last passed to onPageSelected. It is a pager position, not a category
	 * index, because absent categories leave gaps.
	 */
	private int currentItem = 0;

	/**
	 * Its adapter wraps vpAdapterList. Page positions therefore depend on which categories
	 * setLineVisiabe added.
	 */
	private ViewPager goodsList_viewpager;

	/**
	 * Made visible before a load that starts from an empty page. Both handlers hide it again when
	 * a result, failure or no-data message arrives.
	 */
	public ProgressBar goodsListAc_proBar;

	/**
	 * Static, so it is shared by every instance of this activity. onCreate sets it from the Intent
	 * extra "shopId", and each network call and the search Intent read it at the moment they run.
	 */
	public static String shopId;
	public static String shopName;

	/**
	 * Also static and set from the Intent. It is copied into each detail-screen Intent as a
	 * string, so a missing extra arrives there as "null".
	 */
	public static String contactNum;

	/**
	 * Root views of the nine pages, one per grid. The pager and setRedLine compare them by
	 * identity against vpAdapterList to find which grid a pager position holds.
	 */
	private View view0;
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private View view5;
	private View view6;
	private View view7;
	private View view8;

	/**
	 * Pages in pager order. onCreate adds only view0; the category pages are appended later by
	 * setLineVisiabe, in that method's fixed check order, once the shop's category list arrives.
	 */
	private ArrayList<View> vpAdapterList = new ArrayList<View>();

	/**
	 * One pull-to-refresh grid per page, found inside that page's inflated layout. Their numbers
	 * match the faList, pageSize, flag and gv...ItemPosition fields with the same digit.
	 */
	private PullToRefreshGridView shop_allGoods_gv0;
	private PullToRefreshGridView shop_allGoods_gv1;
	private PullToRefreshGridView shop_allGoods_gv2;
	private PullToRefreshGridView shop_allGoods_gv3;
	private PullToRefreshGridView shop_allGoods_gv4;
	private PullToRefreshGridView shop_allGoods_gv5;
	private PullToRefreshGridView shop_allGoods_gv6;
	private PullToRefreshGridView shop_allGoods_gv7;
	private PullToRefreshGridView shop_allGoods_gv8;

	/**
	 * The adapter each grid shows. The success branch of handler replaces it with a new adapter
	 * over the same list every time a page loads.
	 */
	private ShopallGoodsAdapter adapter0;
	private ShopallGoodsAdapter adapter1;
	private ShopallGoodsAdapter adapter2;
	private ShopallGoodsAdapter adapter3;
	private ShopallGoodsAdapter adapter4;
	private ShopallGoodsAdapter adapter5;
	private ShopallGoodsAdapter adapter6;
	private ShopallGoodsAdapter adapter7;
	private ShopallGoodsAdapter adapter8;

	/**
	 * Backing lists for the grids. getData has a page appended to them on the main thread, and a
	 * grid shows the change only after the handler attaches a new adapter.
	 */
	private List<GoodBean> faList0;
	private List<GoodBean> faList1;
	private List<GoodBean> faList2;
	private List<GoodBean> faList3;
	private List<GoodBean> faList4;
	private List<GoodBean> faList5;
	private List<GoodBean> faList6;
	private List<GoodBean> faList7;
	private List<GoodBean> faList8;
	/**
	 * Search box. A submitted query opens SearchGoodsActivity for the whole shop, not for the
	 * current category page.
	 */
	private SearchView goosList_searchView;

	/**
	 * Puts every saved grid position back to 0 when the activity is torn down. The lists, page
	 * counters and flags are left as they are.
	 */
	protected void onDestroy() {
		super.onDestroy();
		gv0ItemPosition = 0;
		gv1ItemPosition = 0;
		gv2ItemPosition = 0;
		gv3ItemPosition = 0;
		gv4ItemPosition = 0;
		gv5ItemPosition = 0;
		gv6ItemPosition = 0;
		gv7ItemPosition = 0;
		gv8ItemPosition = 0;

	}

	/**
	 * Sets up the search box, finds the shared views, builds the nine grids with their pull
	 * listeners, and reads the shop extras. It then starts the category request, attaches the
	 * pager adapter and wires the refresh button and page listener. The network results arrive
	 * later through mhandler and handler.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);

		// The back area simply closes this screen.
		LinearLayout goodsListAc_back = (LinearLayout) findViewById(R.id.goodsListAc_back);
		goodsListAc_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});

		// Each new instance starts with the first page selected.
		currentItem = 0;
		goosList_searchView = (SearchView) findViewById(R.id.goosList_searchView);
		// 显示搜索提交按钮
		goosList_searchView.setSubmitButtonEnabled(true);
		// 设置提示搜索文本的提示文字
		goosList_searchView.setQueryHint("请输入商品名");

		// 为SearchView设置文字改变监听器
		goosList_searchView
				.setOnQueryTextListener(new OnQueryTextListener() {

					// Sends the trimmed query, goodsTypeId "0" and the shop id as string extras.
					// Returning true marks the submit as handled, so the SearchView takes no
					// default action of its own.
					public boolean onQueryTextSubmit(String query) {
						Intent intent = new Intent(GoodsListActivity.this,
								SearchGoodsActivity.class);
						intent.putExtra("keyString", goosList_searchView
								.getQuery().toString().trim());
						intent.putExtra("goodsTypeId", 0 + "");
						intent.putExtra("shopId", shopId + "");
						startActivity(intent);
						return true;
					}

					// Returning false leaves typing to the SearchView's default behaviour; nothing
					// is filtered while typing.
					public boolean onQueryTextChange(String newText) {
						return false;
					}
				});

		// Replaces the search box's inner background through reflection; see
		// SetSearchViewDefaultBgIsNone.
		SetSearchViewDefaultBgIsNone(goosList_searchView);
		// Returning false lets the SearchView run its default close handling.
		goosList_searchView.setOnCloseListener(new OnCloseListener() {
			public boolean onClose() {
				return false;
			}
		});
		// Must run before anything below reads goodsList_viewpager, goodsListAc_proBar or the tab
		// views. Those fields are only assigned there.
		initView();
		// 商店全部商品
		faList0 = new ArrayList<GoodBean>();
		// Each page inflates its own layout, and the grid is looked up by an id unique to that
		// layout.
		view0 = View.inflate(this, R.layout.shop_good_list, null);
		shop_allGoods_gv0 = (PullToRefreshGridView) view0
				.findViewById(R.id.shop_allGoods_gv0);
		// The adapter reads faList0 directly. Later changes to that list reach the grid only
		// through notifyDataSetChanged or a new adapter.
		adapter0 = new ShopallGoodsAdapter(GoodsListActivity.this, faList0);
		shop_allGoods_gv0.setAdapter(adapter0);

		// Column count for all grids comes from the screen width in pixels.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int widthSum;
		// Widths of 720 and 800 are forced to 2 columns, because the default rule would give
		// 720/450 = 1 and 800/450 = 1.
		switch (screenWidth) {
		case 720:
			widthSum = 2;
			break;
		case 800:
			widthSum = 2;
			break;

		default:
			// Integer division: 1080 gives 2, 1440 gives 3, 480 gives 1, and any width under 450
			// gives 0.
			widthSum = screenWidth / 450;
			break;
		}

		// The same widthSum is applied to all nine grids below.
		shop_allGoods_gv0.getRefreshableView().setNumColumns(widthSum);

		// BOTH turns on pull-down at the top and pull-up at the bottom.
		shop_allGoods_gv0.setMode(PullToRefreshBase.Mode.BOTH);
		// The proxy for (false, true) is only the end loading layout, so these three labels change
		// only the pull-up text; the pull-down labels keep the library defaults.
		shop_allGoods_gv0.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载...");
		shop_allGoods_gv0.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		shop_allGoods_gv0.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多...");

		// Every grid gets the same pair of handlers: pull-down restarts from page 1, pull-up asks
		// for the next page. They differ only in their fields and goodsType string.
		shop_allGoods_gv0
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					// Resets this grid to page 1 with no saved position and no no-more-data flag.
					// The old items are dropped before the request is sent.
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Position 0 makes the success branch of handler scroll the grid back to
						// the top once the fresh page arrives.
						gv0ItemPosition = 0;
						pageSize0 = 1;
						flag0 = false;
						// Clearing and notifying empties the grid at once, while the first page is
						// still being fetched.
						faList0.clear();
						adapter0.notifyDataSetChanged();
						getData(0, 0 + "", pageSize0 + "", shopId + "");

					}

					// Requests the page number held in pageSize0, which getData already advanced
					// after the last non-empty page.
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Saves the current last index so the grid can be put back there after the
						// rebuild. With 40 items this is 39; with an empty list it is -1.
						gv0ItemPosition = faList0.size() - 1;
						// Clearing the flag lets onPageSelected load automatically again if this
						// list is still empty later.
						flag0 = false;
						getData(0, 0 + "", pageSize0 + "", shopId + "");
					}

				});
		// Only the all-goods page is added here. The other eight pages wait for the category list.
		vpAdapterList.add(view0);
		// 蔬菜
		faList1 = new ArrayList<GoodBean>();
		// Built and wired now, but only placed in the pager if setLineVisiabe finds category "1".
		view1 = View.inflate(this, R.layout.shop_good_list1, null);
		shop_allGoods_gv1 = (PullToRefreshGridView) view1
				.findViewById(R.id.shop_allGoods_gv1);
		adapter1 = new ShopallGoodsAdapter(GoodsListActivity.this, faList1);
		shop_allGoods_gv1.setAdapter(adapter1);
		shop_allGoods_gv1.getRefreshableView().setNumColumns(widthSum);

		shop_allGoods_gv1.setMode(PullToRefreshBase.Mode.BOTH);
		shop_allGoods_gv1.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		shop_allGoods_gv1.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		shop_allGoods_gv1.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多...");
		shop_allGoods_gv1
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						gv1ItemPosition = 0;
						pageSize1 = 1;
						flag1 = false;

						faList1.clear();
						adapter1.notifyDataSetChanged();
						// Page 1 sends goodsType "1".
						getData(1, 1 + "", pageSize1 + "", shopId + "");
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						gv1ItemPosition = faList1.size() - 1;
						flag1 = false;

						getData(1, 1 + "", pageSize1 + "", shopId + "");
					}

				});

		// 肉.蛋
		faList2 = new ArrayList<GoodBean>();
		view2 = View.inflate(this, R.layout.shop_good_list2, null);
		shop_allGoods_gv2 = (PullToRefreshGridView) view2
				.findViewById(R.id.shop_allGoods_gv2);
		// Same setup as page 1, for the page that sends goodsType "3".
		adapter2 = new ShopallGoodsAdapter(GoodsListActivity.this, faList2);
		shop_allGoods_gv2.setAdapter(adapter2);
		shop_allGoods_gv2.getRefreshableView().setNumColumns(widthSum);

		shop_allGoods_gv2.setMode(PullToRefreshBase.Mode.BOTH);
		shop_allGoods_gv2.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		shop_allGoods_gv2.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		shop_allGoods_gv2.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多...");
		shop_allGoods_gv2
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageSize2 = 1;
						gv2ItemPosition = 0;
						flag2 = false;
						faList2.clear();
						adapter2.notifyDataSetChanged();
						// Page 2 sends goodsType "3", not "2". The page index and the type string
						// are not the same number.
						getData(2, 3 + "", pageSize2 + "", shopId + "");
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						flag2 = false;
						gv2ItemPosition = faList2.size() - 1;
						getData(2, 3 + "", pageSize2 + "", shopId + "");
					}

				});

		// 佐料
		faList3 = new ArrayList<GoodBean>();
		view3 = View.inflate(this, R.layout.shop_good_list3, null);
		shop_allGoods_gv3 = (PullToRefreshGridView) view3
				.findViewById(R.id.shop_allGoods_gv3);
		adapter3 = new ShopallGoodsAdapter(GoodsListActivity.this, faList3);
		shop_allGoods_gv3.setAdapter(adapter3);
		shop_allGoods_gv3.getRefreshableView().setNumColumns(widthSum);

		shop_allGoods_gv3.setMode(PullToRefreshBase.Mode.BOTH);
		shop_allGoods_gv3.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		shop_allGoods_gv3.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		shop_allGoods_gv3.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多...");
		shop_allGoods_gv3
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageSize3 = 1;
						flag3 = false;
						gv3ItemPosition = 0;
						faList3.clear();
						adapter3.notifyDataSetChanged();
						// Page 3 sends goodsType "6".
						getData(3, 6 + "", pageSize3 + "", shopId + "");
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						flag3 = false;
						gv3ItemPosition = faList3.size() - 1;
						getData(3, 6 + "", pageSize3 + "", shopId + "");
					}

				});

		// 海鲜
		faList4 = new ArrayList<GoodBean>();
		view4 = View.inflate(this, R.layout.shop_good_list4, null);
		shop_allGoods_gv4 = (PullToRefreshGridView) view4
				.findViewById(R.id.shop_allGoods_gv4);
		adapter4 = new ShopallGoodsAdapter(GoodsListActivity.this, faList4);
		shop_allGoods_gv4.setAdapter(adapter4);
		shop_allGoods_gv4.getRefreshableView().setNumColumns(widthSum);

		shop_allGoods_gv4.setMode(PullToRefreshBase.Mode.BOTH);
		shop_allGoods_gv4.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		shop_allGoods_gv4.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		shop_allGoods_gv4.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多...");
		shop_allGoods_gv4
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageSize4 = 1;
						flag4 = false;

						faList4.clear();
						adapter4.notifyDataSetChanged();
						gv4ItemPosition = 0;
						// Page 4 sends goodsType "8".
						getData(4, 8 + "", pageSize4 + "", shopId + "");
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						flag4 = false;
						gv4ItemPosition = faList4.size() - 1;
						getData(4, 8 + "", pageSize4 + "", shopId + "");
					}

				});

		// 水果
		faList5 = new ArrayList<GoodBean>();
		view5 = View.inflate(this, R.layout.shop_good_list5, null);
		shop_allGoods_gv5 = (PullToRefreshGridView) view5
				.findViewById(R.id.shop_allGoods_gv5);
		adapter5 = new ShopallGoodsAdapter(GoodsListActivity.this, faList5);
		shop_allGoods_gv5.setAdapter(adapter5);
		shop_allGoods_gv5.getRefreshableView().setNumColumns(widthSum);

		shop_allGoods_gv5.setMode(PullToRefreshBase.Mode.BOTH);
		shop_allGoods_gv5.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		shop_allGoods_gv5.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		shop_allGoods_gv5.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多...");
		shop_allGoods_gv5
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageSize5 = 1;
						flag5 = false;
						gv5ItemPosition = 0;
						faList5.clear();
						adapter5.notifyDataSetChanged();
						// Page 5 sends goodsType "2".
						getData(5, 2 + "", pageSize5 + "", shopId + "");
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						flag5 = false;
						gv5ItemPosition = faList5.size() - 1;
						getData(5, 2 + "", pageSize5 + "", shopId + "");
					}

				});

		// 饮料
		faList6 = new ArrayList<GoodBean>();
		view6 = View.inflate(this, R.layout.shop_good_list6, null);
		shop_allGoods_gv6 = (PullToRefreshGridView) view6
				.findViewById(R.id.shop_allGoods_gv6);
		adapter6 = new ShopallGoodsAdapter(GoodsListActivity.this, faList6);
		shop_allGoods_gv6.setAdapter(adapter6);
		shop_allGoods_gv6.getRefreshableView().setNumColumns(widthSum);

		shop_allGoods_gv6.setMode(PullToRefreshBase.Mode.BOTH);
		shop_allGoods_gv6.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		shop_allGoods_gv6.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		shop_allGoods_gv6.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多...");
		shop_allGoods_gv6
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageSize6 = 1;
						flag6 = false;
						gv6ItemPosition = 0;
						faList6.clear();
						adapter6.notifyDataSetChanged();
						// Page 6 sends goodsType "4".
						getData(6, 4 + "", pageSize6 + "", shopId + "");
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						flag6 = false;
						gv6ItemPosition = faList6.size() - 1;
						getData(6, 4 + "", pageSize6 + "", shopId + "");
					}

				});

		// 零食
		faList7 = new ArrayList<GoodBean>();
		view7 = View.inflate(this, R.layout.shop_good_list7, null);
		shop_allGoods_gv7 = (PullToRefreshGridView) view7
				.findViewById(R.id.shop_allGoods_gv7);
		adapter7 = new ShopallGoodsAdapter(GoodsListActivity.this, faList7);
		shop_allGoods_gv7.setAdapter(adapter7);
		shop_allGoods_gv7.getRefreshableView().setNumColumns(widthSum);

		shop_allGoods_gv7.setMode(PullToRefreshBase.Mode.BOTH);
		shop_allGoods_gv7.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		shop_allGoods_gv7.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		shop_allGoods_gv7.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多...");
		shop_allGoods_gv7
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageSize7 = 1;
						flag7 = false;
						gv7ItemPosition = 0;
						faList7.clear();
						adapter7.notifyDataSetChanged();
						// Page 7 sends goodsType "5".
						getData(7, 5 + "", pageSize7 + "", shopId + "");
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						flag7 = false;
						gv7ItemPosition = faList7.size() - 1;
						getData(7, 5 + "", pageSize7 + "", shopId + "");
					}

				});

		// 五谷杂粮干货
		faList8 = new ArrayList<GoodBean>();
		view8 = View.inflate(this, R.layout.shop_good_list8, null);
		shop_allGoods_gv8 = (PullToRefreshGridView) view8
				.findViewById(R.id.shop_allGoods_gv8);
		adapter8 = new ShopallGoodsAdapter(GoodsListActivity.this, faList8);
		shop_allGoods_gv8.setAdapter(adapter8);
		shop_allGoods_gv8.getRefreshableView().setNumColumns(widthSum);

		shop_allGoods_gv8.setMode(PullToRefreshBase.Mode.BOTH);
		shop_allGoods_gv8.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		shop_allGoods_gv8.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		shop_allGoods_gv8.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多...");
		shop_allGoods_gv8
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pageSize8 = 1;
						flag8 = false;
						gv8ItemPosition = 0;
						faList8.clear();
						adapter8.notifyDataSetChanged();
						// Page 8 sends goodsType "7".
						getData(8, 7 + "", pageSize8 + "", shopId + "");
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						flag8 = false;
						gv8ItemPosition = faList8.size() - 1;
						getData(8, 7 + "", pageSize8 + "", shopId + "");
					}

				});

		// The extras are read after the listeners are created. This is enough because those
		// listeners read the static fields only when a pull happens.
		Intent intent = getIntent();
		// If the extra is absent, shopId is null, and every later shopId + "" sends the string
		// "null".
		shopId = intent.getStringExtra("shopId");
		shopName = intent.getStringExtra("shopName");
		contactNum = intent.getStringExtra("contactNum");

		// The bar stays up until mhandler handles the category reply, and on success until the
		// first page of goods arrives.
		goodsListAc_proBar.setVisibility(View.VISIBLE);
		// The grids stay empty until this reply arrives. Its success branch adds the category
		// pages and then fetches page 1 of the all-goods grid.
		getGoodsType(shopId + "");

		// At this point the adapter holds only view0. setLineVisiabe appends more pages and
		// notifies it later.
		VpAdapter vpAdapter = new VpAdapter(vpAdapterList);
		goodsList_viewpager.setAdapter(vpAdapter);
		// Keeps one page on each side of the current one alive in the pager.
		goodsList_viewpager.setOffscreenPageLimit(1);

		// Resets every page to an empty, unloaded state and then loads the first page again. Each
		// other page loads only when it is next selected, through onPageSelected's empty-list
		// check.
		ImageView GoodsListAc_flush = (ImageView) findViewById(R.id.GoodsListAc_flush);
		GoodsListAc_flush.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only the lists are cleared here; the adapters are not notified.
				faList0.clear();
				faList1.clear();
				faList2.clear();
				faList3.clear();
				faList4.clear();
				faList5.clear();
				faList6.clear();
				faList7.clear();
				faList8.clear();
				// Page counters back to 1, so the next request for each grid is its first page.
				pageSize0 = 1;
				pageSize1 = 1;
				pageSize2 = 1;
				pageSize3 = 1;
				pageSize4 = 1;
				pageSize5 = 1;
				pageSize6 = 1;
				pageSize7 = 1;
				pageSize8 = 1;
				// Clearing every flag re-arms the automatic load in onPageSelected for all pages.
				flag0 = false;
				flag1 = false;
				flag2 = false;
				flag3 = false;
				flag4 = false;
				flag5 = false;
				flag6 = false;
				flag7 = false;
				flag8 = false;

				// From another page, setCurrentItem(0) fires onPageSelected(0), which loads the
				// emptied first page; on page 0 already it fires nothing, so load it here.
				if (goodsList_viewpager.getCurrentItem() != 0) {
					goodsList_viewpager.setCurrentItem(0);
				} else {
					goodsListAc_proBar.setVisibility(View.VISIBLE);
					getData(0, 0 + "", pageSize0 + "", shopId);
				}

			}
		});
		// Looked up here, after initView. setLineVisiabe and the failure branches of mhandler both
		// use these two fields.
		goodsList_horSv_ll = (LinearLayout) findViewById(R.id.goodsList_horSv_ll);
		goodsList_horiScrollView = (HorizontalScrollView) findViewById(R.id.goodsList_horiScrollView);
		// Two jobs: keep the tab row scrolled along with the swipe, and load a page's data the
		// first time it is shown empty.
		goodsList_viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			// Scroll state changes need no handling here.
			public void onPageScrollStateChanged(int state) {
			}

			// Scrolls the tab row in proportion to the swipe, using the all-goods underline's
			// width as the width of every tab. With position 2, offset 0.5 and a width of 150 px,
			// the row scrolls to x = 375.
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// 导航栏随页面滑动
				int scrollX = (int) ((position + positionOffset) * goodsList_horiScrollview_allGoods_line
						.getWidth());
				// The Y argument is the underline's own scrollY, so in practice only X changes.
				goodsList_horiScrollView.smoothScrollTo(scrollX,
						goodsList_horiScrollview_allGoods_line.getScrollY());

			}

			// Called for user swipes and for setCurrentItem. It updates the underline, records the
			// position, and starts a load only for a page whose list is empty and whose flag is
			// unset.
			public void onPageSelected(int position) {
				setRedLine(position);
				currentItem = position;
				// Pages are matched by view identity because a position does not fix the category.
				// If the shop lacks type "1", position 1 holds view2, the page that sends "3".
				if (view0 == vpAdapterList.get(position)) {
					// A non-empty list or a set flag means the page was already loaded or known to
					// be empty, so no request is made and the spinner stays hidden.
					if (faList0.size() == 0 && flag0 == false) {
						goodsListAc_proBar.setVisibility(View.VISIBLE);
						getData(0, 0 + "", pageSize0 + "", shopId);
					}
				} else if (view1 == vpAdapterList.get(position)) {
					if (faList1.size() == 0 && flag1 == false) {
						goodsListAc_proBar.setVisibility(View.VISIBLE);
						getData(1, 1 + "", pageSize1 + "", shopId);
					}
				} else if (view2 == vpAdapterList.get(position)) {
					if (faList2.size() == 0 && flag2 == false) {
						goodsListAc_proBar.setVisibility(View.VISIBLE);
						getData(2, 3 + "", pageSize2 + "", shopId);
					}
				} else if (view3 == vpAdapterList.get(position)) {
					if (faList3.size() == 0 && flag3 == false) {
						goodsListAc_proBar.setVisibility(View.VISIBLE);
						getData(3, 6 + "", pageSize3 + "", shopId);
					}
				} else if (view4 == vpAdapterList.get(position)) {
					if (faList4.size() == 0 && flag4 == false) {
						goodsListAc_proBar.setVisibility(View.VISIBLE);
						getData(4, 8 + "", pageSize4 + "", shopId);
					}
				} else if (view5 == vpAdapterList.get(position)) {

					if (faList5.size() == 0 && flag5 == false) {
						goodsListAc_proBar.setVisibility(View.VISIBLE);
						getData(5, 2 + "", pageSize5 + "", shopId);
					}
				} else if (view6 == vpAdapterList.get(position)) {

					if (faList6.size() == 0 && flag6 == false) {
						goodsListAc_proBar.setVisibility(View.VISIBLE);
						getData(6, 4 + "", pageSize6 + "", shopId);
					}
				} else if (view7 == vpAdapterList.get(position)) {

					if (faList7.size() == 0 && flag7 == false) {
						goodsListAc_proBar.setVisibility(View.VISIBLE);
						getData(7, 5 + "", pageSize7 + "", shopId);
					}
				} else if (view8 == vpAdapterList.get(position)) {

					if (faList8.size() == 0 && flag8 == false) {
						goodsListAc_proBar.setVisibility(View.VISIBLE);
						getData(8, 7 + "", pageSize8 + "", shopId);
					}
				}

			}
		});

	}

	/**
	 * Only binds views to fields. It must run after setContentView and before any code uses the
	 * pager, the progress bar or the tab views.
	 */
	private void initView() {
		// 水平导航底部下划线
		goodsList_horiScrollview_allGoods_line = findViewById(R.id.goodsList_horiScrollview_allGoods_line);
		goodsList_horiScrollview_vegetables_line = findViewById(R.id.goodsList_horiScrollview_vegetables_line);
		goodsList_horiScrollview_meat_line = findViewById(R.id.goodsList_horiScrollview_meat_line);
		goodsList_horiScrollview_condiment_line = findViewById(R.id.goodsList_horiScrollview_condiment_line);
		goodsList_horiScrollview_seaFood_line = findViewById(R.id.goodsList_horiScrollview_seaFood_line);
		goodsList_horiScrollview_fruit_line = findViewById(R.id.goodsList_horiScrollview_fruit_line);
		goodsList_horiScrollview_drinks_line = findViewById(R.id.goodsList_horiScrollview_drinks_line);
		goodsList_horiScrollview_snacks_line = findViewById(R.id.goodsList_horiScrollview_snacks_line);
		goodsList_horiScrollview_grains_line = findViewById(R.id.goodsList_horiScrollview_grains_line);

		goodsList_horiScrollview_allGoods = (LinearLayout) findViewById(R.id.goodsList_horiScrollview_allGoods);
		goodsList_horiScrollview_vegetables = (LinearLayout) findViewById(R.id.goodsList_horiScrollview_vegetables);
		goodsList_horiScrollview_meat = (LinearLayout) findViewById(R.id.goodsList_horiScrollview_meat);
		goodsList_horiScrollview_condiment = (LinearLayout) findViewById(R.id.goodsList_horiScrollview_condiment);
		goodsList_horiScrollview_seaFood = (LinearLayout) findViewById(R.id.goodsList_horiScrollview_seaFood);
		goodsList_horiScrollview_fruit = (LinearLayout) findViewById(R.id.goodsList_horiScrollview_fruit);
		goodsList_horiScrollview_drinks = (LinearLayout) findViewById(R.id.goodsList_horiScrollview_drinks);
		goodsList_horiScrollview_snacks = (LinearLayout) findViewById(R.id.goodsList_horiScrollview_snacks);
		goodsList_horiScrollview_grains = (LinearLayout) findViewById(R.id.goodsList_horiScrollview_grains);
		goodsList_viewpager = (ViewPager) findViewById(R.id.goodsList_viewpager);
		goodsListAc_proBar = (ProgressBar) findViewById(R.id.goodsListAc_proBar);

	}

	/**
	 * Reaches the SearchView's private mSearchPlate field by reflection and gives it a custom
	 * rounded background. Any exception, such as the field being absent on this platform version,
	 * is swallowed, and the default background stays.
	 */
	private void SetSearchViewDefaultBgIsNone(SearchView goosList_searchView) {// 去掉下划线
		try {
			// getDeclaredField searches only the exact runtime class of the view, not its
			// superclasses.
			final Field searchField = goosList_searchView.getClass()
					.getDeclaredField("mSearchPlate");
			searchField.setAccessible(true);
			// The plate is the container around the query text field, whose background normally
			// draws the underline.
			View v = (View) searchField.get(goosList_searchView);
			v.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.search_rounded_button_bg_gray));
		} catch (Exception e) {
		}
	}

	/**
	 * Colours the underline of the tab for the page at this pager position red and all eight
	 * others gray. The page is identified by the view held at that position, not by the position
	 * number, because absent categories shift positions.
	 */
	public void setRedLine(int position) {
		// A position beyond vpAdapterList's size would throw in get. Callers pass only positions
		// the pager reports, which come from the same list.
		if (view0 == vpAdapterList.get(position)) {
			goodsList_horiScrollview_allGoods_line
					.setBackgroundColor(getResources().getColor(
							R.color.redLine));

			goodsList_horiScrollview_vegetables_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_meat_line.setBackgroundColor(getResources()
					.getColor(R.color.grayLine));
			goodsList_horiScrollview_condiment_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_seaFood_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_fruit_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_drinks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_snacks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_grains_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
		} else if (view1 == vpAdapterList.get(position)) {
			goodsList_horiScrollview_allGoods_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_vegetables_line
					.setBackgroundColor(getResources().getColor(
							R.color.redLine));
			goodsList_horiScrollview_meat_line.setBackgroundColor(getResources()
					.getColor(R.color.grayLine));
			goodsList_horiScrollview_condiment_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_seaFood_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_fruit_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_drinks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_snacks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_grains_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

		} else if (view2 == vpAdapterList.get(position)) {
			goodsList_horiScrollview_allGoods_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_vegetables_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_meat_line.setBackgroundColor(getResources()
					.getColor(R.color.redLine));
			goodsList_horiScrollview_condiment_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_seaFood_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_fruit_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_drinks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_snacks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_grains_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

		} else if (view3 == vpAdapterList.get(position)) {
			goodsList_horiScrollview_allGoods_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_vegetables_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_meat_line.setBackgroundColor(getResources()
					.getColor(R.color.grayLine));
			goodsList_horiScrollview_condiment_line
					.setBackgroundColor(getResources()
							.getColor(R.color.redLine));

			goodsList_horiScrollview_seaFood_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_fruit_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_drinks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_snacks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_grains_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

		} else if (view4 == vpAdapterList.get(position)) {
			goodsList_horiScrollview_allGoods_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_vegetables_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_meat_line.setBackgroundColor(getResources()
					.getColor(R.color.grayLine));
			goodsList_horiScrollview_condiment_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_seaFood_line
					.setBackgroundColor(getResources()
							.getColor(R.color.redLine));

			goodsList_horiScrollview_fruit_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_drinks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_snacks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_grains_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

		} else if (view5 == vpAdapterList.get(position)) {
			goodsList_horiScrollview_allGoods_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_vegetables_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_meat_line.setBackgroundColor(getResources()
					.getColor(R.color.grayLine));
			goodsList_horiScrollview_condiment_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_seaFood_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_fruit_line
					.setBackgroundColor(getResources()
							.getColor(R.color.redLine));
			goodsList_horiScrollview_drinks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_snacks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_grains_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

		} else if (view6 == vpAdapterList.get(position)) {
			goodsList_horiScrollview_allGoods_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_vegetables_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_meat_line.setBackgroundColor(getResources()
					.getColor(R.color.grayLine));
			goodsList_horiScrollview_condiment_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_seaFood_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_fruit_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_drinks_line
					.setBackgroundColor(getResources()
							.getColor(R.color.redLine));
			goodsList_horiScrollview_snacks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_grains_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

		} else if (view7 == vpAdapterList.get(position)) {
			goodsList_horiScrollview_allGoods_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_vegetables_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_meat_line.setBackgroundColor(getResources()
					.getColor(R.color.grayLine));
			goodsList_horiScrollview_condiment_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_seaFood_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_fruit_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_drinks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_snacks_line
					.setBackgroundColor(getResources()
							.getColor(R.color.redLine));

			goodsList_horiScrollview_grains_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

		} else if (view8 == vpAdapterList.get(position)) {
			goodsList_horiScrollview_allGoods_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_vegetables_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));
			goodsList_horiScrollview_meat_line.setBackgroundColor(getResources()
					.getColor(R.color.grayLine));
			goodsList_horiScrollview_condiment_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_seaFood_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_fruit_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_drinks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_snacks_line
					.setBackgroundColor(getResources().getColor(
							R.color.grayLine));

			goodsList_horiScrollview_grains_line.setBackgroundColor(getResources()
					.getColor(R.color.redLine));

		}
	}

	/**
	 * Next page number to request for each grid, starting at 1. getData adds 1 after each
	 * non-empty page, and pull-down or the refresh button resets it. Two full pages of 20 leave it
	 * at 3.
	 */
	private int pageSize0 = 1;
	private int pageSize1 = 1;
	private int pageSize2 = 1;
	private int pageSize3 = 1;
	private int pageSize4 = 1;
	private int pageSize5 = 1;
	private int pageSize6 = 1;
	private int pageSize7 = 1;
	private int pageSize8 = 1;

	/**
	 * Index each grid is scrolled to after its adapter is rebuilt. Pull-up sets it to the last
	 * item, and pull-down and onDestroy set it to 0.
	 */
	private int gv0ItemPosition = 0;
	private int gv1ItemPosition = 0;
	private int gv2ItemPosition = 0;
	private int gv3ItemPosition = 0;
	private int gv4ItemPosition = 0;
	private int gv5ItemPosition = 0;
	private int gv6ItemPosition = 0;
	private int gv7ItemPosition = 0;
	private int gv8ItemPosition = 0;

	/**
	 * These values equal getGoodsTypeArr* numerically. They do not clash because they go to a
	 * different Handler.
	 */
	private static final int GET_DATA_SUCCESS = 10001;
	private static final int GET_DATA_FAIL = 10002;
	private static final int GET_DATA_NOMOREDATA = 10003;

	/**
	 * Set when a request for that grid came back empty. While set, onPageSelected skips the
	 * automatic load for that page. Pull-down, pull-up and the refresh button clear it.
	 */
	private boolean flag0 = false;
	private boolean flag1 = false;
	private boolean flag2 = false;
	private boolean flag3 = false;
	private boolean flag4 = false;
	private boolean flag5 = false;
	private boolean flag6 = false;
	private boolean flag7 = false;
	private boolean flag8 = false;

	/**
	 * Fetches one page of goods for the grid at currPosition. The arguments are all strings:
	 * goodsType is the category string, and pageSize is the page number. Results and status reach
	 * the UI only through handler.
	 */
	public void getData(final int currPosition, final String goodsType,
			final String pageSize, final String shopIds) {
		// A new thread per call, so two quick pulls can have two requests in flight for the same
		// grid.
		new Thread() {
			public void run() {
				// Keys and values are paired by index and passed to GetJson together with the
				// goods-list endpoint.
				String[] key = new String[] { "shopId", "pageSize", "goodsType" };
				String[] value = new String[] { shopIds, pageSize, goodsType };
				String GetJson = new GetDataFromNet().GetJson(
						Constant.getGoodsList, key, value);
				try {
					// Any exception from here on, including a getCode call on a null bean, ends in
					// the catch below and reports GET_DATA_FAIL.
					GoodsListFatherBean faBena = JSON.parseObject(GetJson,
							GoodsListFatherBean.class);
					// Code 0 is the only success code. Any other code is reported as a failure
					// without a grid position.
					if (faBena.getCode() == 0) {
						// A non-empty page means the grid gets new items and a success message. An
						// empty one sets that grid's flag and sends NOMOREDATA.
						if (faBena.getResult().size() != 0) {
							// currPosition picks the grid's own counter, list and flag.
							switch (currPosition) {
							case 0:
								// Full pages (20 items) and partial pages (1–19) are treated the
								// same: advance the counter and append. A short page does not set
								// the flag; only an empty reply does, on the next pull.
								if (faBena.getResult().size() == 20) {
									pageSize0++;
									addOnMainThread(faList0, faBena.getResult());

								} else if (faBena.getResult().size() > 0
										&& faBena.getResult().size() < 20) {
									// Example: the first call sends "1", gets 12 items, and
									// pageSize0 becomes 2. The next pull-up therefore asks for
									// page 2.
									pageSize0++;
									addOnMainThread(faList0, faBena.getResult());
								} else {
									// Inside the outer non-empty check, so no reply reaches this
									// branch.
									flag0 = true;
									Message msg = Message.obtain();
									msg.obj = currPosition;
									msg.what = GET_DATA_NOMOREDATA;
									handler.sendMessage(msg);
								}
								break;
							case 1:
								if (faBena.getResult().size() == 20) {
									pageSize1++;
									addOnMainThread(faList1, faBena.getResult());
								} else if (faBena.getResult().size() > 0
										&& faBena.getResult().size() < 20) {
									pageSize1++;
									addOnMainThread(faList1, faBena.getResult());
								} else {
									flag1 = true;
									Message msg = Message.obtain();
									msg.obj = currPosition;
									msg.what = GET_DATA_NOMOREDATA;
									handler.sendMessage(msg);
								}
								break;
							case 2:
								if (faBena.getResult().size() == 20) {
									pageSize2++;
									addOnMainThread(faList2, faBena.getResult());
								} else if (faBena.getResult().size() > 0
										&& faBena.getResult().size() < 20) {
									pageSize2++;
									addOnMainThread(faList2, faBena.getResult());
								} else {
									flag2 = true;
									Message msg = Message.obtain();
									msg.obj = currPosition;
									msg.what = GET_DATA_NOMOREDATA;
									handler.sendMessage(msg);
								}
								break;

							case 3:
								if (faBena.getResult().size() == 20) {
									pageSize3++;
									addOnMainThread(faList3, faBena.getResult());
								} else if (faBena.getResult().size() > 0
										&& faBena.getResult().size() < 20) {
									pageSize3++;
									addOnMainThread(faList3, faBena.getResult());
								} else {
									flag3 = true;
									Message msg = Message.obtain();
									msg.obj = currPosition;
									msg.what = GET_DATA_NOMOREDATA;
									handler.sendMessage(msg);
								}
								break;
							case 4:
								if (faBena.getResult().size() == 20) {
									pageSize4++;
									addOnMainThread(faList4, faBena.getResult());
								} else if (faBena.getResult().size() > 0
										&& faBena.getResult().size() < 20) {
									pageSize4++;
									addOnMainThread(faList4, faBena.getResult());
								} else {
									flag4 = true;
									Message msg = Message.obtain();
									msg.obj = currPosition;
									msg.what = GET_DATA_NOMOREDATA;
									handler.sendMessage(msg);
								}
								break;
							case 5:

								if (faBena.getResult().size() == 20) {
									pageSize5++;
									addOnMainThread(faList5, faBena.getResult());
								} else if (faBena.getResult().size() > 0
										&& faBena.getResult().size() < 20) {
									pageSize5++;
									addOnMainThread(faList5, faBena.getResult());
								} else {
									flag5 = true;
									Message msg = Message.obtain();
									msg.obj = currPosition;
									msg.what = GET_DATA_NOMOREDATA;
									handler.sendMessage(msg);
								}
								break;
							case 6:

								if (faBena.getResult().size() == 20) {
									pageSize6++;
									addOnMainThread(faList6, faBena.getResult());
								} else if (faBena.getResult().size() > 0
										&& faBena.getResult().size() < 20) {
									pageSize6++;
									addOnMainThread(faList6, faBena.getResult());
								} else {
									flag6 = true;
									Message msg = Message.obtain();
									msg.obj = currPosition;
									msg.what = GET_DATA_NOMOREDATA;
									handler.sendMessage(msg);
								}
								break;
							case 7:

								if (faBena.getResult().size() == 20) {
									pageSize7++;
									addOnMainThread(faList7, faBena.getResult());
								} else if (faBena.getResult().size() > 0
										&& faBena.getResult().size() < 20) {
									pageSize7++;
									addOnMainThread(faList7, faBena.getResult());
								} else {
									flag7 = true;
									Message msg = Message.obtain();
									msg.obj = currPosition;
									msg.what = GET_DATA_NOMOREDATA;
									handler.sendMessage(msg);
								}
								break;
							case 8:

								if (faBena.getResult().size() == 20) {
									pageSize8++;
									addOnMainThread(faList8, faBena.getResult());
								} else if (faBena.getResult().size() > 0
										&& faBena.getResult().size() < 20) {
									pageSize8++;
									addOnMainThread(faList8, faBena.getResult());
								} else {
									flag8 = true;
									Message msg = Message.obtain();
									msg.obj = currPosition;
									msg.what = GET_DATA_NOMOREDATA;
									handler.sendMessage(msg);
								}
								break;
							}

							// Queued after the runnable posted by addOnMainThread, so by the time
							// handler sees this message the new items are already in the list.
							Message msg = Message.obtain();
							msg.obj = currPosition;
							msg.what = GET_DATA_SUCCESS;
							handler.sendMessage(msg);
						} else {
							// An empty result marks that grid as exhausted, so a later page
							// selection does not refetch it automatically.
							switch (currPosition) {
							case 0:
								flag0 = true;
								break;
							case 1:
								flag1 = true;
								break;
							case 2:
								flag2 = true;
								break;
							case 3:
								flag3 = true;
								break;
							case 4:
								flag4 = true;
								break;
							case 5:
								flag5 = true;
								break;
							case 6:
								flag6 = true;
								break;
							case 7:
								flag7 = true;
								break;
							case 8:
								flag8 = true;
								break;
							}
							// Carries the grid index like the success message, but handler does
							// not read it for this case.
							Message msg = Message.obtain();
							msg.obj = currPosition;
							msg.what = GET_DATA_NOMOREDATA;
							handler.sendMessage(msg);
						}
					} else {
						// No obj is set here, so the failure handler cannot tell which grid failed
						// and completes them all.
						Message msg = Message.obtain();
						msg.what = GET_DATA_FAIL;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Covers parse errors and any other exception thrown while reading the reply.
					Message msg = Message.obtain();
					msg.what = GET_DATA_FAIL;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Appends a page to a grid's list on the main thread, where the grid's adapter reads it. Posted
	 * before getData's success message, it runs before that message is handled.
	 */
	private void addOnMainThread(final List<GoodBean> list, final List<GoodBean> page) {
		// Runs on handler's thread, the main thread here, so the adapter never sees the list
		// change from the worker thread.
		handler.post(new Runnable() {
			public void run() {
				list.addAll(page);
			}
		});
	}

	/**
	 * Created on the main thread during construction, so messages and posted runnables from
	 * getData run on the UI thread in the order they were sent.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// Hides the spinner shown by an automatic load. It makes no difference for pull
				// loads, which never showed it.
				if (goodsListAc_proBar.getVisibility() == View.VISIBLE) {
					goodsListAc_proBar.setVisibility(View.GONE);
				}
				// Every grid's pull indicator is closed, since only one of them can be refreshing
				// but all are completed here.
				shop_allGoods_gv0.onRefreshComplete();
				shop_allGoods_gv1.onRefreshComplete();
				shop_allGoods_gv2.onRefreshComplete();
				shop_allGoods_gv3.onRefreshComplete();
				shop_allGoods_gv4.onRefreshComplete();
				shop_allGoods_gv5.onRefreshComplete();
				shop_allGoods_gv6.onRefreshComplete();
				shop_allGoods_gv7.onRefreshComplete();
				shop_allGoods_gv8.onRefreshComplete();
				// The grid index put in obj by getData, boxed as an Integer.
				int currPosition = (Integer) msg.obj;
				switch (currPosition) {
				case 0:
					// A fresh adapter over the same list makes the grid show the items just
					// appended. The saved position is then reapplied, so after a load-more
					// the grid stays at the old last item instead of jumping to the top.
					adapter0 = new ShopallGoodsAdapter(GoodsListActivity.this,
							faList0);
					shop_allGoods_gv0.setAdapter(adapter0);
					shop_allGoods_gv0.getRefreshableView()
							.setSelection(gv0ItemPosition);
					// A new listener is installed after every load. It reads faList0 when tapped,
					// so it sees items appended later.
					shop_allGoods_gv0
							.setOnItemClickListener(new OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											GoodsListActivity.this,
											GoodsDetailActivity.class);
									// Every field is turned into a string with + "", so a null
									// value arrives in the detail screen as "null".
									intent.putExtra("goodsId",
											faList0.get(position).getGoodsId()
													+ "");
									intent.putExtra("contactNum", contactNum
											+ "");

									// 显示商品详情
									intent.putExtra("goodsImgUrl", faList0.get(
											position).getImgUrl()
											+ "");
									intent.putExtra("shopName", shopName + "");
									intent.putExtra("suppliers", faList0.get(
											position).getSuppliers()
											+ "");
									intent.putExtra("isRecommend", faList0.get(
											position).getIsRecommend()
											+ "");
									intent.putExtra("recommendPrice", faList0
											.get(position).getRecommendPrice()
											+ "");
									intent.putExtra("price", faList0.get(
											position).getGoodsPrice()
											+ "");
									// "cjl" and "salesVolume" below both carry getSalesVolume.
									intent.putExtra("cjl", faList0.get(position)
											.getSalesVolume()
											+ "");
									intent.putExtra("deliverDate", faList0.get(
											position).getDeliverDate()
											+ "");

									intent.putExtra("grade", faList0.get(
											position).getGrade()
											+ "");
									intent.putExtra("productPlace", faList0
											.get(position).getProductPlace()
											+ "");
									intent.putExtra("goodsDes", faList0.get(
											position).getGoodsDes()
											+ "");
									intent.putExtra("leastWeight", faList0.get(
											position).getLeastWeight()
											+ "");
									intent.putExtra("salesType", faList0.get(
											position).getSalesType()
											+ "");
									intent.putExtra("goodsName", faList0.get(
											position).getGoodsName()
											+ "");
									intent.putExtra("salesVolume", faList0.get(
											position).getSalesVolume()
											+ "");
									// Opens the detail screen on top; this list stays in the back
									// stack.
									GoodsListActivity.this.startActivity(intent);

								}
							});
					break;
				// Same rebuild, reposition and click wiring as page 0, but over faList1 and
				// gv1ItemPosition.
				case 1:
					adapter1 = new ShopallGoodsAdapter(GoodsListActivity.this,
							faList1);
					shop_allGoods_gv1.setAdapter(adapter1);
					shop_allGoods_gv1.getRefreshableView()
							.setSelection(gv1ItemPosition);
					shop_allGoods_gv1
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											GoodsListActivity.this,
											GoodsDetailActivity.class);
									intent.putExtra("goodsId",
											faList1.get(position).getGoodsId()
													+ "");
									intent.putExtra("contactNum", contactNum
											+ "");

									// 显示商品详情
									intent.putExtra("goodsImgUrl", faList1.get(
											position).getImgUrl()
											+ "");
									intent.putExtra("shopName", shopName + "");
									intent.putExtra("suppliers", faList1.get(
											position).getSuppliers()
											+ "");
									intent.putExtra("isRecommend", faList1.get(
											position).getIsRecommend()
											+ "");
									intent.putExtra("recommendPrice", faList1
											.get(position).getRecommendPrice()
											+ "");
									intent.putExtra("price", faList1.get(
											position).getGoodsPrice()
											+ "");
									intent.putExtra("cjl", faList1.get(position)
											.getSalesVolume()
											+ "");
									intent.putExtra("deliverDate", faList1.get(
											position).getDeliverDate()
											+ "");

									intent.putExtra("grade", faList1.get(
											position).getGrade()
											+ "");
									intent.putExtra("productPlace", faList1
											.get(position).getProductPlace()
											+ "");
									intent.putExtra("goodsDes", faList1.get(
											position).getGoodsDes()
											+ "");
									intent.putExtra("leastWeight", faList1.get(
											position).getLeastWeight()
											+ "");
									intent.putExtra("salesType", faList1.get(
											position).getSalesType()
											+ "");
									intent.putExtra("goodsName", faList1.get(
											position).getGoodsName()
											+ "");
									intent.putExtra("salesVolume", faList1.get(
											position).getSalesVolume()
											+ "");
									GoodsListActivity.this.startActivity(intent);

								}
							});

					break;
				case 2:
					adapter2 = new ShopallGoodsAdapter(GoodsListActivity.this,
							faList2);
					shop_allGoods_gv2.setAdapter(adapter2);
					shop_allGoods_gv2.getRefreshableView()
							.setSelection(gv2ItemPosition);
					shop_allGoods_gv2
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											GoodsListActivity.this,
											GoodsDetailActivity.class);
									intent.putExtra("goodsId",
											faList2.get(position).getGoodsId()
													+ "");
									intent.putExtra("contactNum", contactNum
											+ "");

									// 显示商品详情
									intent.putExtra("goodsImgUrl", faList2.get(
											position).getImgUrl()
											+ "");
									intent.putExtra("shopName", shopName + "");
									intent.putExtra("suppliers", faList2.get(
											position).getSuppliers()
											+ "");
									intent.putExtra("isRecommend", faList2.get(
											position).getIsRecommend()
											+ "");
									intent.putExtra("recommendPrice", faList2
											.get(position).getRecommendPrice()
											+ "");
									intent.putExtra("price", faList2.get(
											position).getGoodsPrice()
											+ "");
									intent.putExtra("cjl", faList2.get(position)
											.getSalesVolume()
											+ "");
									intent.putExtra("deliverDate", faList2.get(
											position).getDeliverDate()
											+ "");

									intent.putExtra("grade", faList2.get(
											position).getGrade()
											+ "");
									intent.putExtra("productPlace", faList2
											.get(position).getProductPlace()
											+ "");
									intent.putExtra("goodsDes", faList2.get(
											position).getGoodsDes()
											+ "");
									intent.putExtra("leastWeight", faList2.get(
											position).getLeastWeight()
											+ "");
									intent.putExtra("salesType", faList2.get(
											position).getSalesType()
											+ "");
									intent.putExtra("goodsName", faList2.get(
											position).getGoodsName()
											+ "");
									intent.putExtra("salesVolume", faList2.get(
											position).getSalesVolume()
											+ "");
									GoodsListActivity.this.startActivity(intent);

								}
							});

					break;
				case 3:
					adapter3 = new ShopallGoodsAdapter(GoodsListActivity.this,
							faList3);
					shop_allGoods_gv3.setAdapter(adapter3);
					shop_allGoods_gv3.getRefreshableView()
							.setSelection(gv3ItemPosition);
					shop_allGoods_gv3
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											GoodsListActivity.this,
											GoodsDetailActivity.class);
									intent.putExtra("goodsId",
											faList3.get(position).getGoodsId()
													+ "");
									intent.putExtra("contactNum", contactNum
											+ "");

									// 显示商品详情
									intent.putExtra("goodsImgUrl", faList3.get(
											position).getImgUrl()
											+ "");
									intent.putExtra("shopName", shopName + "");
									intent.putExtra("suppliers", faList3.get(
											position).getSuppliers()
											+ "");
									intent.putExtra("isRecommend", faList3.get(
											position).getIsRecommend()
											+ "");
									intent.putExtra("recommendPrice", faList3
											.get(position).getRecommendPrice()
											+ "");
									intent.putExtra("price", faList3.get(
											position).getGoodsPrice()
											+ "");
									intent.putExtra("cjl", faList3.get(position)
											.getSalesVolume()
											+ "");
									intent.putExtra("deliverDate", faList3.get(
											position).getDeliverDate()
											+ "");

									intent.putExtra("grade", faList3.get(
											position).getGrade()
											+ "");
									intent.putExtra("productPlace", faList3
											.get(position).getProductPlace()
											+ "");
									intent.putExtra("goodsDes", faList3.get(
											position).getGoodsDes()
											+ "");
									intent.putExtra("leastWeight", faList3.get(
											position).getLeastWeight()
											+ "");
									intent.putExtra("salesType", faList3.get(
											position).getSalesType()
											+ "");
									intent.putExtra("goodsName", faList3.get(
											position).getGoodsName()
											+ "");
									intent.putExtra("salesVolume", faList3.get(
											position).getSalesVolume()
											+ "");
									GoodsListActivity.this.startActivity(intent);

								}
							});

					break;
				case 4:
					adapter4 = new ShopallGoodsAdapter(GoodsListActivity.this,
							faList4);
					shop_allGoods_gv4.setAdapter(adapter4);
					shop_allGoods_gv4.getRefreshableView()
							.setSelection(gv4ItemPosition);
					shop_allGoods_gv4
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											GoodsListActivity.this,
											GoodsDetailActivity.class);
									intent.putExtra("goodsId",
											faList4.get(position).getGoodsId()
													+ "");
									intent.putExtra("contactNum", contactNum
											+ "");

									// 显示商品详情
									intent.putExtra("goodsImgUrl", faList4.get(
											position).getImgUrl()
											+ "");
									intent.putExtra("shopName", shopName + "");
									intent.putExtra("suppliers", faList4.get(
											position).getSuppliers()
											+ "");
									intent.putExtra("isRecommend", faList4.get(
											position).getIsRecommend()
											+ "");
									intent.putExtra("recommendPrice", faList4
											.get(position).getRecommendPrice()
											+ "");
									intent.putExtra("price", faList4.get(
											position).getGoodsPrice()
											+ "");
									intent.putExtra("cjl", faList4.get(position)
											.getSalesVolume()
											+ "");
									intent.putExtra("deliverDate", faList4.get(
											position).getDeliverDate()
											+ "");

									intent.putExtra("grade", faList4.get(
											position).getGrade()
											+ "");
									intent.putExtra("productPlace", faList4
											.get(position).getProductPlace()
											+ "");
									intent.putExtra("goodsDes", faList4.get(
											position).getGoodsDes()
											+ "");
									intent.putExtra("leastWeight", faList4.get(
											position).getLeastWeight()
											+ "");
									intent.putExtra("salesType", faList4.get(
											position).getSalesType()
											+ "");
									intent.putExtra("goodsName", faList4.get(
											position).getGoodsName()
											+ "");
									intent.putExtra("salesVolume", faList4.get(
											position).getSalesVolume()
											+ "");
									GoodsListActivity.this.startActivity(intent);

								}
							});

					break;
				case 5:
					adapter5 = new ShopallGoodsAdapter(GoodsListActivity.this,
							faList5);
					shop_allGoods_gv5.setAdapter(adapter5);
					shop_allGoods_gv5.getRefreshableView()
							.setSelection(gv5ItemPosition);
					shop_allGoods_gv5
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											GoodsListActivity.this,
											GoodsDetailActivity.class);
									intent.putExtra("goodsId",
											faList5.get(position).getGoodsId()
													+ "");
									intent.putExtra("contactNum", contactNum
											+ "");

									// 显示商品详情
									intent.putExtra("goodsImgUrl", faList5.get(
											position).getImgUrl()
											+ "");
									intent.putExtra("shopName", shopName + "");
									intent.putExtra("suppliers", faList5.get(
											position).getSuppliers()
											+ "");
									intent.putExtra("isRecommend", faList5.get(
											position).getIsRecommend()
											+ "");
									intent.putExtra("recommendPrice", faList5
											.get(position).getRecommendPrice()
											+ "");
									intent.putExtra("price", faList5.get(
											position).getGoodsPrice()
											+ "");
									intent.putExtra("cjl", faList5.get(position)
											.getSalesVolume()
											+ "");
									intent.putExtra("deliverDate", faList5.get(
											position).getDeliverDate()
											+ "");

									intent.putExtra("grade", faList5.get(
											position).getGrade()
											+ "");
									intent.putExtra("productPlace", faList5
											.get(position).getProductPlace()
											+ "");
									intent.putExtra("goodsDes", faList5.get(
											position).getGoodsDes()
											+ "");
									intent.putExtra("leastWeight", faList5.get(
											position).getLeastWeight()
											+ "");
									intent.putExtra("salesType", faList5.get(
											position).getSalesType()
											+ "");
									intent.putExtra("goodsName", faList5.get(
											position).getGoodsName()
											+ "");
									intent.putExtra("salesVolume", faList5.get(
											position).getSalesVolume()
											+ "");
									GoodsListActivity.this.startActivity(intent);

								}
							});

					break;
				case 6:
					adapter6 = new ShopallGoodsAdapter(GoodsListActivity.this,
							faList6);
					shop_allGoods_gv6.setAdapter(adapter6);
					shop_allGoods_gv6.getRefreshableView()
							.setSelection(gv6ItemPosition);
					shop_allGoods_gv6
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											GoodsListActivity.this,
											GoodsDetailActivity.class);
									intent.putExtra("goodsId",
											faList6.get(position).getGoodsId()
													+ "");
									intent.putExtra("contactNum", contactNum
											+ "");

									// 显示商品详情
									intent.putExtra("goodsImgUrl", faList6.get(
											position).getImgUrl()
											+ "");
									intent.putExtra("shopName", shopName + "");
									intent.putExtra("suppliers", faList6.get(
											position).getSuppliers()
											+ "");
									intent.putExtra("isRecommend", faList6.get(
											position).getIsRecommend()
											+ "");
									intent.putExtra("recommendPrice", faList6
											.get(position).getRecommendPrice()
											+ "");
									intent.putExtra("price", faList6.get(
											position).getGoodsPrice()
											+ "");
									intent.putExtra("cjl", faList6.get(position)
											.getSalesVolume()
											+ "");
									intent.putExtra("deliverDate", faList6.get(
											position).getDeliverDate()
											+ "");

									intent.putExtra("grade", faList6.get(
											position).getGrade()
											+ "");
									intent.putExtra("productPlace", faList6
											.get(position).getProductPlace()
											+ "");
									intent.putExtra("goodsDes", faList6.get(
											position).getGoodsDes()
											+ "");
									intent.putExtra("leastWeight", faList6.get(
											position).getLeastWeight()
											+ "");
									intent.putExtra("salesType", faList6.get(
											position).getSalesType()
											+ "");
									intent.putExtra("goodsName", faList6.get(
											position).getGoodsName()
											+ "");
									intent.putExtra("salesVolume", faList6.get(
											position).getSalesVolume()
											+ "");
									GoodsListActivity.this.startActivity(intent);

								}
							});

					break;
				case 7:
					adapter7 = new ShopallGoodsAdapter(GoodsListActivity.this,
							faList7);
					shop_allGoods_gv7.setAdapter(adapter7);
					shop_allGoods_gv7.getRefreshableView()
							.setSelection(gv7ItemPosition);
					shop_allGoods_gv7
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											GoodsListActivity.this,
											GoodsDetailActivity.class);
									intent.putExtra("goodsId",
											faList7.get(position).getGoodsId()
													+ "");
									intent.putExtra("contactNum", contactNum
											+ "");

									// 显示商品详情
									intent.putExtra("goodsImgUrl", faList7.get(
											position).getImgUrl()
											+ "");
									intent.putExtra("shopName", shopName + "");
									intent.putExtra("suppliers", faList7.get(
											position).getSuppliers()
											+ "");
									intent.putExtra("isRecommend", faList7.get(
											position).getIsRecommend()
											+ "");
									intent.putExtra("recommendPrice", faList7
											.get(position).getRecommendPrice()
											+ "");
									intent.putExtra("price", faList7.get(
											position).getGoodsPrice()
											+ "");
									intent.putExtra("cjl", faList7.get(position)
											.getSalesVolume()
											+ "");
									intent.putExtra("deliverDate", faList7.get(
											position).getDeliverDate()
											+ "");

									intent.putExtra("grade", faList7.get(
											position).getGrade()
											+ "");
									intent.putExtra("productPlace", faList7
											.get(position).getProductPlace()
											+ "");
									intent.putExtra("goodsDes", faList7.get(
											position).getGoodsDes()
											+ "");
									intent.putExtra("leastWeight", faList7.get(
											position).getLeastWeight()
											+ "");
									intent.putExtra("salesType", faList7.get(
											position).getSalesType()
											+ "");
									intent.putExtra("goodsName", faList7.get(
											position).getGoodsName()
											+ "");
									intent.putExtra("salesVolume", faList7.get(
											position).getSalesVolume()
											+ "");
									GoodsListActivity.this.startActivity(intent);

								}
							});

					break;
				case 8:
					adapter8 = new ShopallGoodsAdapter(GoodsListActivity.this,
							faList8);
					shop_allGoods_gv8.setAdapter(adapter8);
					shop_allGoods_gv8.getRefreshableView()
							.setSelection(gv8ItemPosition);
					shop_allGoods_gv8
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											GoodsListActivity.this,
											GoodsDetailActivity.class);
									intent.putExtra("goodsId",
											faList8.get(position).getGoodsId()
													+ "");
									intent.putExtra("contactNum", contactNum
											+ "");

									// 显示商品详情
									intent.putExtra("goodsImgUrl", faList8.get(
											position).getImgUrl()
											+ "");
									intent.putExtra("shopName", shopName + "");
									intent.putExtra("suppliers", faList8.get(
											position).getSuppliers()
											+ "");
									intent.putExtra("isRecommend", faList8.get(
											position).getIsRecommend()
											+ "");
									intent.putExtra("recommendPrice", faList8
											.get(position).getRecommendPrice()
											+ "");
									intent.putExtra("price", faList8.get(
											position).getGoodsPrice()
											+ "");
									intent.putExtra("cjl", faList8.get(position)
											.getSalesVolume()
											+ "");
									intent.putExtra("deliverDate", faList8.get(
											position).getDeliverDate()
											+ "");

									intent.putExtra("grade", faList8.get(
											position).getGrade()
											+ "");
									intent.putExtra("productPlace", faList8
											.get(position).getProductPlace()
											+ "");
									intent.putExtra("goodsDes", faList8.get(
											position).getGoodsDes()
											+ "");
									intent.putExtra("leastWeight", faList8.get(
											position).getLeastWeight()
											+ "");
									intent.putExtra("salesType", faList8.get(
											position).getSalesType()
											+ "");
									intent.putExtra("goodsName", faList8.get(
											position).getGoodsName()
											+ "");
									intent.putExtra("salesVolume", faList8.get(
											position).getSalesVolume()
											+ "");
									GoodsListActivity.this.startActivity(intent);

								}
							});

					break;
				}

				break;
			// Sent for a non-zero code or any exception. Nothing is appended, and the flags and
			// counters are left as they were, so the same page can be retried.
			case GET_DATA_FAIL:

				shop_allGoods_gv0.onRefreshComplete();
				shop_allGoods_gv1.onRefreshComplete();
				shop_allGoods_gv2.onRefreshComplete();
				shop_allGoods_gv3.onRefreshComplete();
				shop_allGoods_gv4.onRefreshComplete();
				shop_allGoods_gv5.onRefreshComplete();
				shop_allGoods_gv6.onRefreshComplete();
				shop_allGoods_gv7.onRefreshComplete();
				shop_allGoods_gv8.onRefreshComplete();

				if (goodsListAc_proBar.getVisibility() == View.VISIBLE) {
					goodsListAc_proBar.setVisibility(View.GONE);
				}
				// Stops here when the activity is closing, so no dialog is shown over a screen
				// that is going away.
				if (isFinishing()) {
					break;
				}
				// A modal notice with one button. Back cannot dismiss it, only the button.
				final AlertDialog dialog11 = new AlertDialog.Builder(
						GoodsListActivity.this).create();
				dialog11.setCancelable(false);
				dialog11.show();
				Window window2 = dialog11.getWindow();
				// The custom layout is set after show(), once the dialog's window exists, and
				// replaces the default dialog content.
				window2.setContentView(R.layout.alertdialog_singl_bt);

				TextView alertDialogSinBt_title2 = (TextView) window2
						.findViewById(R.id.alertDialogSinBt_title);
				TextView alertDialogSinBt_msg2 = (TextView) window2
						.findViewById(R.id.alertDialogSinBt_msg);

				alertDialogSinBt_title2.setText("温馨提示");
				alertDialogSinBt_msg2.setText("获取数据失败，请稍后重试");

				TextView alertDialogSinBt_sumbit2 = (TextView) window2
						.findViewById(R.id.alertDialogSinBt_sumbit);

				// The single button only dismisses the notice; it does not retry the request.
				alertDialogSinBt_sumbit2
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog11.cancel();
							}
						});
				break;

			// Reached when a request returns an empty page. The spinner and pull indicators are
			// closed, and the user is told there are no more items.
			case GET_DATA_NOMOREDATA:

				shop_allGoods_gv0.onRefreshComplete();
				shop_allGoods_gv1.onRefreshComplete();
				shop_allGoods_gv2.onRefreshComplete();
				shop_allGoods_gv3.onRefreshComplete();
				shop_allGoods_gv4.onRefreshComplete();
				shop_allGoods_gv5.onRefreshComplete();
				shop_allGoods_gv6.onRefreshComplete();
				shop_allGoods_gv7.onRefreshComplete();
				shop_allGoods_gv8.onRefreshComplete();

				if (goodsListAc_proBar.getVisibility() == View.VISIBLE) {
					goodsListAc_proBar.setVisibility(View.GONE);
				}
				if (isFinishing()) {
					break;
				}
				final AlertDialog dialog1 = new AlertDialog.Builder(
						GoodsListActivity.this).create();
				dialog1.setCancelable(false);
				dialog1.show();
				Window window = dialog1.getWindow();
				window.setContentView(R.layout.alertdialog_singl_bt);

				TextView alertDialogSinBt_title = (TextView) window
						.findViewById(R.id.alertDialogSinBt_title);
				TextView alertDialogSinBt_msg = (TextView) window
						.findViewById(R.id.alertDialogSinBt_msg);

				alertDialogSinBt_title.setText("温馨提示");
				alertDialogSinBt_msg.setText("没有更多数据了");

				TextView alertDialogSinBt_sumbit = (TextView) window
						.findViewById(R.id.alertDialogSinBt_sumbit);

				alertDialogSinBt_sumbit
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog1.cancel();
							}
						});
				break;
			}
		};
	};

	/**
	 * Message codes for mhandler. They reuse the numbers 10001–10003 from the goods-list codes
	 * without conflict, because each set has its own Handler.
	 */
	public static final int getGoodsTypeArrSuccess = 10001;
	public static final int getGoodsTypeArrFail = 10002;
	public static final int getGoodsTypeArrNoDate = 10003;

	/**
	 * Fetches the list of category strings the shop sells on a background thread and reports the
	 * result to mhandler. A null or empty body, a null bean, any parse error, or any code other
	 * than "0" or "1002" ends as getGoodsTypeArrFail.
	 */
	public void getGoodsType(final String shopId) {
		new Thread() {
			public void run() {
				String url = Constant.getGoodsTypeArr;
				String[] key = new String[] { "shopId" };
				String[] value = new String[] { shopId };
				String json = new GetDataFromNet().GetJson(url, key, value);
				// Guards against a null or empty reply before parsing is attempted.
				if (json != null && json.length() != 0) {
					try {
						ShopGoodsType be = JSON.parseObject(json,
								ShopGoodsType.class);
						if (be != null) {
							// Here the code is a String, unlike the int code checked in getData.
							// Comparing with equals throws on a null code, and the catch below
							// then reports a failure.
							if (be.getCode().equals("0")) {
								Message msg = Message.obtain();
								msg.obj = be;
								msg.what = getGoodsTypeArrSuccess;
								mhandler.sendMessage(msg);
							} else if (be.getCode().equals("1002")) {
								Message msg = Message.obtain();
								msg.what = getGoodsTypeArrNoDate;
								mhandler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = getGoodsTypeArrFail;
								mhandler.sendMessage(msg);
							}
						} else {
							Message msg = Message.obtain();
							msg.what = getGoodsTypeArrFail;
							mhandler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = Message.obtain();
						msg.what = getGoodsTypeArrFail;
						mhandler.sendMessage(msg);
					}

				} else {
					Message msg = Message.obtain();
					msg.what = getGoodsTypeArrFail;
					mhandler.sendMessage(msg);
				}

			}
		}.start();
	}

	/**
	 * Handles the category reply on the main thread. Success adds the category pages and starts
	 * the first goods load; both failure branches hide the whole tab bar and show a notice.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case getGoodsTypeArrSuccess:
				ShopGoodsType be = (ShopGoodsType) msg.obj;
				// Must run before any category page can be selected, because until then the pager
				// holds only view0.
				setLineVisiabe(be.getResult());

				// The spinner shown in onCreate stays up until this first goods request reports
				// back through handler.
				getData(0, 0 + "", pageSize0 + "", shopId + "");

				break;
			case getGoodsTypeArrFail:
				if (goodsListAc_proBar.getVisibility() == View.VISIBLE) {
					goodsListAc_proBar.setVisibility(View.GONE);
				}
				// Removes the entire tab row from the scroll view, not just single tabs. The pager
				// still holds view0.
				goodsList_horiScrollView.removeAllViews();
				if (isFinishing()) {
					break;
				}
				final AlertDialog dialog = new AlertDialog.Builder(
						GoodsListActivity.this).create();
				dialog.setCancelable(false);
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.alertdialog_singl_bt);

				TextView alertDialogSinBt_title = (TextView) window
						.findViewById(R.id.alertDialogSinBt_title);
				TextView alertDialogSinBt_msg = (TextView) window
						.findViewById(R.id.alertDialogSinBt_msg);

				alertDialogSinBt_title.setText("温馨提示");
				alertDialogSinBt_msg.setText("获取数据出错了，请稍后重试");

				TextView alertDialogSinBt_sumbit = (TextView) window
						.findViewById(R.id.alertDialogSinBt_sumbit);

				alertDialogSinBt_sumbit
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.cancel();
							}
						});
				break;
			case getGoodsTypeArrNoDate:
				if (goodsListAc_proBar.getVisibility() == View.VISIBLE) {
					goodsListAc_proBar.setVisibility(View.GONE);
				}
				goodsList_horiScrollView.removeAllViews();
				if (isFinishing()) {
					break;
				}
				final AlertDialog dialog2 = new AlertDialog.Builder(
						GoodsListActivity.this).create();
				dialog2.setCancelable(false);
				dialog2.show();
				Window window2 = dialog2.getWindow();
				window2.setContentView(R.layout.alertdialog_singl_bt);

				TextView alertDialogSinBt_title2 = (TextView) window2
						.findViewById(R.id.alertDialogSinBt_title);
				TextView alertDialogSinBt_msg2 = (TextView) window2
						.findViewById(R.id.alertDialogSinBt_msg);

				alertDialogSinBt_title2.setText("温馨提示");
				alertDialogSinBt_msg2.setText("店家很懒，还没有任何在售商品");

				TextView alertDialogSinBt_sumbit2 = (TextView) window2
						.findViewById(R.id.alertDialogSinBt_sumbit);

				alertDialogSinBt_sumbit2
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog2.cancel();
							}
						});
				break;
			}
		}
	};

	/**
	 * Adds a pager page for each category string the shop has, and removes the tab of each
	 * category it lacks. The checks run in a fixed order ("1","3","6","8","2","4","5","7"), so
	 * that is the page order after view0. Duplicates in the list change nothing, since contains is
	 * checked once per category.
	 */
	private void setLineVisiabe(List<String> list) {
		// A list holding only "2" and "5" keeps the fruit and snacks tabs and gives the pager
		// [view0, view5, view7].
		if (!list.contains("1")) {
			goodsList_horSv_ll.removeView(goodsList_horiScrollview_vegetables);
		} else {
			vpAdapterList.add(view1);
		}
		if (!list.contains("3")) {
			goodsList_horSv_ll.removeView(goodsList_horiScrollview_meat);
		} else {
			vpAdapterList.add(view2);
		}
		if (!list.contains("6")) {
			goodsList_horSv_ll.removeView(goodsList_horiScrollview_condiment);
		} else {
			vpAdapterList.add(view3);
		}
		if (!list.contains("8")) {
			goodsList_horSv_ll.removeView(goodsList_horiScrollview_seaFood);
		} else {
			vpAdapterList.add(view4);
		}
		if (!list.contains("2")) {
			goodsList_horSv_ll.removeView(goodsList_horiScrollview_fruit);
		} else {
			vpAdapterList.add(view5);
		}
		if (!list.contains("4")) {
			goodsList_horSv_ll.removeView(goodsList_horiScrollview_drinks);
		} else {
			vpAdapterList.add(view6);
		}
		if (!list.contains("5")) {
			goodsList_horSv_ll.removeView(goodsList_horiScrollview_snacks);
		} else {
			vpAdapterList.add(view7);
		}
		if (!list.contains("7")) {
			goodsList_horSv_ll.removeView(goodsList_horiScrollview_grains);
		} else {
			vpAdapterList.add(view8);
		}
		// 通知 ViewPager 新增的页面
		goodsList_viewpager.getAdapter().notifyDataSetChanged();
	}
}
