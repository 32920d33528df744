/*
 * Drives the shop, search, goods-detail, evaluation and checkout screens through Robolectric
 * against JobTestBase's server, checking what each screen shows and which intent it starts. Each
 * test builds an activity from the intent the screen before it started, then polls with until,
 * because answers to a screen's requests come after the click. The server's users and carts are
 * changed and read while holding its lock. Helpers build the intents, log a user in, set the local
 * hour through the default time zone, and replay swipes and pulls as touch streams. The default
 * time zone is restored after each test.
 */
package com.melbevia.acaiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.melbevia.acaiclient.adapter.EvaluationListAdapter;
import com.melbevia.acaiclient.bean.Evaluation;
import com.melbevia.acaiclient.bean.ShopCart;
import com.melbevia.acaiclient.constant.Constant;

/**
 * Jobs of shops and goods: a shop's goods, search, goods detail, evaluations, add to cart, buy now.
 */
public class GoodsJobsTest extends JobTestBase {
	/**
	 * Captured when JUnit creates the instance for a test, before atHour can change the default,
	 * so restoreZone can put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/**
	 * Runs after each test, so a zone set by atHour does not carry over into later tests that read
	 * the local hour.
	 */
	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void shopRowOpensGoodsByCategoryPagedAndRefreshed() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView rows = (ListView) home.findViewById(R.id.home_lv);
		// The list has a header and a footer, so a count above 2 means at least one shop row has
		// arrived, and position 1 is the first shop.
		until(() -> rows.getAdapter().getCount() > 2);
		rows.performItemClick(null, 1, 0);
		Intent shopIntent = started(home);
		assertEquals("1", shopIntent.getStringExtra("shopId"));
		final GoodsListActivity shop = Robolectric.buildActivity(GoodsListActivity.class, shopIntent).setup().get();
		final PullToRefreshGridView all = (PullToRefreshGridView) shop.findViewById(R.id.shop_allGoods_gv0);
		// The 全部 grid loads a first page of 20 goods; count reads 0 until the grid's adapter is
		// set.
		until(() -> count(all) == 20);
		// shop 1 sells vegetables, fruit, meat and eggs: the other tabs drop out, and only these pages follow
		assertEquals("全部\n蔬菜\n肉蛋\n水果\n", textOf(shop.findViewById(R.id.goodsList_horSv_ll)));
		final ViewPager pager = (ViewPager) shop.findViewById(R.id.goodsList_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// swiping left shows and loads each page: 20 of 25 vegetables, 2 meat and eggs, 3 fruit
		int[] grids = { R.id.shop_allGoods_gv1, R.id.shop_allGoods_gv2, R.id.shop_allGoods_gv5 };
		int[] sizes = { 20, 2, 3 };
		// Each swipe moves one page to the right, so after pass i the pager shows page i + 1, and
		// that page's grid must be visible and hold its own count.
		for (int i = 0; i < 3; i++) {
			swipe(pager);
			assertEquals(i + 1, pager.getCurrentItem());
			final PullToRefreshGridView grid = (PullToRefreshGridView) shop.findViewById(grids[i]);
			final int size = sizes[i];
			until(() -> grid.isShown() && count(grid) == size);
		}
		// The line under the last tab reached, 水果, is painted red.
		ColorDrawable fruitLine = (ColorDrawable) shop.findViewById(R.id.goodsList_horiScrollview_fruit_line).getBackground();
		assertEquals(shop.getResources().getColor(R.color.redLine), fruitLine.getColor());
		// the refresh icon on another category returns to 全部 and loads its first page once
		shop.findViewById(R.id.GoodsListAc_flush).performClick();
		assertEquals(0, pager.getCurrentItem());
		until(() -> count(all) == 20);
		// The pause gives a second load time to answer, and idle runs whatever it posted; a count
		// still at 20 proves page 1 arrived once and was not appended twice.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, count(all));
		// pull up: page 2 brings 10 more; pulled again, there is no more
		pull(all, true);
		until(() -> count(all) == 30);
		pull(all, true);
		// A third page is requested but there is none, so the dialog appears and the 30 rows stay.
		until(() -> dialogText().contains("没有更多数据了"));
		assertEquals(30, count(all));
		// pull down: page 1 anew
		pull(all, false);
		until(() -> count(all) == 20);
		// the refresh icon starts again from page 1
		pull(all, true);
		until(() -> count(all) == 30);
		// The list was pulled to 30 first, so dropping back to 20 shows that the refresh icon
		// discards page 2 rather than reloading page 1 on top of it.
		shop.findViewById(R.id.GoodsListAc_flush).performClick();
		until(() -> count(all) == 20);
		// a tap on goods opens its detail with the 17 extras
		all.getRefreshableView().performItemClick(null, 0, 0);
		Intent detail = started(shop);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(17, detail.getExtras().size());
		assertEquals("101", detail.getStringExtra("goodsId"));
		assertEquals("阿菜鲜蔬(中山店)", detail.getStringExtra("shopName"));
		assertEquals("1.2", detail.getStringExtra("recommendPrice"));
	}

	@Test
	public void shopThatSellsNothingSaysSo() throws Exception {
		// Shop 7 answers with no goods, and the screen reports this in a dialog.
		Robolectric.buildActivity(GoodsListActivity.class, shopIntent("7", "星海新店")).setup();
		until(() -> dialogText().contains("店家很懒，还没有任何在售商品"));
		ShadowDialog.getLatestDialog().dismiss();
		// left before the answer comes: no dialog for the closed screen
		final GoodsListActivity left;
		// The second screen is built and finished inside the block that holds server's lock, so
		// finish runs before any server work done under that lock, and the answer reaches a screen
		// that is already finishing.
		synchronized (server) {
			left = Robolectric.buildActivity(GoodsListActivity.class, shopIntent("7", "星海新店")).setup().get();
			left.finish();
		}
		// The progress bar disappearing marks the answer as handled; only after that is the
		// absence of a dialog meaningful.
		until(() -> left.findViewById(R.id.goodsListAc_proBar).getVisibility() == View.GONE);
		assertEquals("", dialogText());
	}

	@Test
	public void searchBoxOfAShopSearchesThatShopOnly() throws Exception {
		GoodsListActivity shop = Robolectric.buildActivity(GoodsListActivity.class, shopIntent("1", "阿菜鲜蔬(中山店)")).setup().get();
		((SearchView) shop.findViewById(R.id.goosList_searchView)).setQuery(" 白菜 ", true);
		Intent search = started(shop);
		assertEquals("白菜", search.getStringExtra("keyString"));
		assertEquals("0", search.getStringExtra("goodsTypeId"));
		assertEquals("1", search.getStringExtra("shopId"));
		SearchGoodsActivity found = Robolectric.buildActivity(SearchGoodsActivity.class, search).setup().get();
		final ExpandableListView list = groups(found);
		// There is one group per shop, and only shop 1's group appears.
		until(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		// shop 6 sells 大白菜 too, but only shop 1's two goods are found
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		assertTrue(screenText(found).contains("阿菜鲜蔬(中山店)"));
	}

	@Test
	public void titleBarSearchFindsGoodsGroupedByShopAndPagesBothWays() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.homeSearch_tv_bt).performClick();
		// An empty keyword is refused with a toast, and no screen starts.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(started(search));
		// 白菜 among vegetables: two in shop 1, one in shop 6
		((TextView) search.findViewById(R.id.homeSearch_keyString)).setText("白菜");
		// The search sends this type button as goodsTypeId 1.
		search.findViewById(R.id.RG_goodsType_1).performClick();
		search.findViewById(R.id.homeSearch_tv_bt).performClick();
		Intent intent = started(search);
		assertEquals("1", intent.getStringExtra("goodsTypeId"));
		SearchGoodsActivity found = Robolectric.buildActivity(SearchGoodsActivity.class, intent).setup().get();
		final ExpandableListView list = groups(found);
		until(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
		list.expandGroup(1);
		// Flat position 2 counts group rows and expanded child rows in order; here it is group 1's
		// only child, goods 606 of 青泥洼菜市.
		list.performItemClick(null, 2, 0);
		Intent detail = started(found);
		assertEquals(17, detail.getExtras().size());
		assertEquals("606", detail.getStringExtra("goodsId"));
		assertEquals("青泥洼菜市", detail.getStringExtra("shopName"));

		// 大 is sold by 6 shops, 5 to a page: the bottom pull loads the next page, the top pull starts again without doubling
		((TextView) search.findViewById(R.id.homeSearch_keyString)).setText("大");
		search.findViewById(R.id.RG_goodsType_0).performClick();
		search.findViewById(R.id.homeSearch_tv_bt).performClick();
		found = Robolectric.buildActivity(SearchGoodsActivity.class, started(search)).setup().get();
		final PullToRefreshExpandableListView ptr = (PullToRefreshExpandableListView) found.findViewById(R.id.searchGoods_gv);
		final ExpandableListView all = ptr.getRefreshableView();
		// Page 1 holds 5 shop groups, the bottom pull adds the sixth, and the next pull finds no
		// further page.
		until(() -> all.getExpandableListAdapter().getGroupCount() == 5);
		pull(ptr, true);
		until(() -> all.getExpandableListAdapter().getGroupCount() == 6);
		pull(ptr, true);
		until(() -> dialogText().contains("没有更多数据了"));
		pull(ptr, false);
		// Waiting also for refreshing to end makes the next pull start from an idle list.
		until(() -> all.getExpandableListAdapter().getGroupCount() == 5 && !ptr.isRefreshing());
		pull(ptr, true);
		until(() -> all.getExpandableListAdapter().getGroupCount() == 6);

		// a search left before its answer comes shows no dialog for the closed screen
		((TextView) search.findViewById(R.id.homeSearch_keyString)).setText("榴莲");
		search.findViewById(R.id.homeSearch_tv_bt).performClick();
		intent = started(search);
		// As in the shop case, finish runs while the test holds server's lock.
		synchronized (server) {
			Robolectric.buildActivity(SearchGoodsActivity.class, intent).setup().get().finish();
		}
		// Once the loading text has gone the answer has been handled, and no dialog may remain.
		until(() -> !dialogText().contains("正在加载数据"));
		assertEquals("", dialogText());
	}

	@Test
	public void titleBarSearchFindsShopsWithFiltersPagedAndOpensOne() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((Spinner) search.findViewById(R.id.homeSearch_spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, search.findViewById(R.id.homeSearch_shop).getVisibility());
		// 店 in the name, delivered by the shop, by sales volume, lowest first
		((TextView) search.findViewById(R.id.homeSearch_keyString)).setText("店");
		search.findViewById(R.id.RG_distri_Mode1).performClick();
		search.findViewById(R.id.RG_OrderSaleVolum2).performClick();
		search.findViewById(R.id.homeSearch_tv_bt).performClick();
		// By the asserts below, RG_distri_Mode1 is sent as distribution 0 and RG_OrderSaleVolum2
		// as order 2, with shopState 1.
		Intent intent = started(search);
		assertEquals(SearShopActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("shopState"));
		assertEquals("0", intent.getStringExtra("distributionModeFlag"));
		assertEquals("2", intent.getStringExtra("orderTypeString"));
		SearShopActivity shops = Robolectric.buildActivity(SearShopActivity.class, intent).setup().get();
		final ListView list = (ListView) shops.findViewById(R.id.SearchShopAc_lv);
		until(() -> rowsOf(list) == 2);
		String shown = screenText(shops);
		// Sorting lowest volume first puts 西岗农家店 before 老街粮油店; the failure message is the whole
		// screen text.
		assertTrue(shown, shown.indexOf("西岗农家店") >= 0 && shown.indexOf("西岗农家店") < shown.indexOf("老街粮油店"));
		// load more: there is no page 2
		shops.findViewById(R.id.xlistview_footer_content).performClick();
		until(() -> dialogText().contains("没有更多数据了"));
		assertEquals(2, rowsOf(list));
		// With a header at 0, position 1 is the first row; it opens shop 8, whose grid then holds
		// 3 goods.
		list.performItemClick(null, 1, 0);
		Intent shop = started(shops);
		assertEquals(GoodsListActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("8", shop.getStringExtra("shopId"));
		final GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, shop).setup().get();
		until(() -> count((PullToRefreshGridView) goods.findViewById(R.id.shop_allGoods_gv0)) == 3);

		// all open shops, most sold first: 5 on page 1, 1 on page 2
		Intent open = new Intent().putExtra("keyString", "").putExtra("shopState", "1").putExtra("distributionModeFlag", "2")
				.putExtra("orderTypeString", "1");
		shops = Robolectric.buildActivity(SearShopActivity.class, open).setup().get();
		final ListView all = (ListView) shops.findViewById(R.id.SearchShopAc_lv);
		until(() -> rowsOf(all) == 5);
		// pulled down, then load more before page 1 comes back: page 1 once, not twice
		synchronized (server) {
			float x = all.getWidth() / 2f;
			long t = SystemClock.uptimeMillis();
			all.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
			for (int i = 1; i <= 20; i++) {
				all.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + 20 * i, 0));
			}
			all.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 410, 0));
			shops.findViewById(R.id.xlistview_footer_content).performClick();
		}
		// A late second answer gets time to land, and the count must still be 5.
		until(() -> rowsOf(all) >= 5);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, rowsOf(all));
		// load more at the end of the list: page 2 is added below, the list stays where it was
		all.setSelection(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		int first = all.getFirstVisiblePosition();
		assertTrue(first > 0);
		shops.findViewById(R.id.xlistview_footer_content).performClick();
		until(() -> rowsOf(all) == 6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(first, all.getFirstVisiblePosition());
		// a search left before its answer comes shows no dialog for the closed screen
		synchronized (server) {
			// putExtra changes open itself, and the unknown keyword gives a search whose answer
			// arrives after finish.
			Robolectric.buildActivity(SearShopActivity.class, open.putExtra("keyString", "没有这家店")).setup().get().finish();
		}
		until(() -> !dialogText().contains("正在加载数据"));
		assertEquals("", dialogText());
	}

	@Test
	public void goodsDetailShowsTheGoodsCookMethodEvaluationsAndCounts() throws Exception {
		final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, goodsIntent(0)).setup().get();
		final TextView cook = (TextView) detail.findViewById(R.id.goodsDetail_cookMethod_content_tv);
		// The cook method is filled from the detail's answer, so its opening words mark the screen
		// as loaded.
		until(() -> cook.getText().toString().startsWith("醋溜白菜"));
		String shown = screenText(detail);
		for (String s : new String[] { "大白菜", "阿菜鲜蔬(中山店)", "0411-82800001", "1.5 元/斤", "1.2 元/斤", "1 斤", "辽宁大连",
				"320.0 斤", "价格实惠，还会再买。" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		TextView num = (TextView) detail.findViewById(R.id.goodsDetail_tv_num);
		// Two taps from 1 give 3; three taps back stop at 1, the lowest quantity.
		detail.findViewById(R.id.goodsDetail_tv_add).performClick();
		detail.findViewById(R.id.goodsDetail_tv_add).performClick();
		assertEquals("3", num.getText().toString());
		for (int i = 0; i < 3; i++) {
			detail.findViewById(R.id.goodsDetail_tv_subtract).performClick();
		}
		assertEquals("1", num.getText().toString());
		// more evaluations: 3 on page 1, then no more
		detail.findViewById(R.id.goodsDetail_evaluation_more_tv).performClick();
		Intent more = started(detail);
		assertEquals("101", more.getStringExtra("goodsId"));
		EvaluationListActivity evaluations = Robolectric.buildActivity(EvaluationListActivity.class, more).setup().get();
		final ListView list = (ListView) evaluations.findViewById(R.id.evaluation_lv);
		until(() -> rowsOf(list) == 3);
		assertTrue(screenText(evaluations).contains("刘阿姨"));
		// The footer asks for page 2; since there is none, a toast says so and the 3 rows stay.
		evaluations.findViewById(R.id.xlistview_footer_content).performClick();
		until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rowsOf(list));
		// a row recycled for an evaluation without user name, date and content keeps none of the last one's
		Evaluation named = new Evaluation();
		named.setUserName("小张");
		named.setEvaluationDate("2024-05-10");
		named.setEvaluationContent("个头大，分量足。");
		// getView(0, null) builds a row for the named evaluation, which is then passed back as
		// convertView for the empty one at position 1; its trimmed text must be empty.
		EvaluationListAdapter rows = new EvaluationListAdapter(Arrays.asList(named, new Evaluation()), evaluations);
		assertEquals("", textOf(rows.getView(1, rows.getView(0, null, list), list)).trim());
	}

	@Test
	public void goodsDetailHidesAnEmptyCookMethodAndEvaluation() throws Exception {
		final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, goodsIntent(1)).setup().get();
		until(() -> detail.findViewById(R.id.goodsDetail_cookMethod_ll).getVisibility() == View.GONE);
		assertEquals(View.GONE, detail.findViewById(R.id.goodsDetail_evaluation_ll).getVisibility());
		assertTrue(screenText(detail).contains("小白菜"));
	}

	@Test
	public void addToCartAddsTheLineForTheLoggedInUser() throws Exception {
		// A fresh user starts with no cart, so after the tap the cart holds exactly one line.
		String user = ownUser("9101", false);
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, goodsIntent(0)).setup().get();
		detail.findViewById(R.id.goodsDetail_tv_add).performClick();
		detail.findViewById(R.id.goodsDetails_tv_insertShopCart).performClick();
		until(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		// The carts are read under the server's lock; one add tap gives quantity 2, at the current
		// price of 1.2.
		synchronized (server) {
			List<JSONObject> cart = server.carts.get(user);
			assertEquals(1, cart.size());
			assertEquals("101", cart.get(0).getString("goodsId"));
			assertEquals("2", cart.get(0).getString("purchaseQuantity"));
			assertEquals("1.2", cart.get(0).getString("price"));
		}
	}

	@Test
	public void buyNowSendsTheGoodsToCheckoutAsItsOneLine() throws Exception {
		ownUser("9102", false);
		// Noon in the default zone falls inside the ordering hours that the detail checks.
		atHour(12);
		// byGoodsList is static on HomeActivity; starting it empty ensures the one line counted
		// comes from this purchase.
		HomeActivity.byGoodsList = new ArrayList<ShopCart>();
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, goodsIntent(0)).setup().get();
		detail.findViewById(R.id.goodsDetail_tv_add).performClick();
		detail.findViewById(R.id.goodsDetails_tv_pay).performClick();
		Intent checkout = started(detail);
		assertEquals(JieSuanActivity.class.getName(), checkout.getComponent().getClassName());
		assertEquals(1, HomeActivity.byGoodsList.size());
		ShopCart line = HomeActivity.byGoodsList.get(0);
		// Goods 101, 大白菜, quantity 2, price 1.2 and sales type 0, joined with bars.
		assertEquals("101|大白菜|2|1.2|0", line.getGoodsId() + "|" + line.getGoodsName() + "|" + line.getPurchaseQuantity() + "|"
				+ line.getPrice() + "|" + line.getSalesType());
		JieSuanActivity jieSuan = Robolectric.buildActivity(JieSuanActivity.class, checkout).setup().get();
		assertEquals(1, rowsOf((ListView) jieSuan.findViewById(R.id.jiesuanActivity_lv)));
	}

	@Test
	public void cartIconOpensTheCartPageWithItsLines() throws Exception {
		String user = ownUser("9103", true);
		// The home screen is started first so the cart intent can be delivered to it through
		// newIntent.
		ActivityController<HomeActivity> launcher = Robolectric.buildActivity(HomeActivity.class).setup();
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, goodsIntent(0)).setup().get();
		detail.findViewById(R.id.goodsDetails_iv_shopcart).performClick();
		Intent intent = started(detail);
		assertTrue(intent.getBooleanExtra("goodsDetailAc", false));
		// HomeActivity is singleTask: the running one gets the new intent
		final HomeActivity home = launcher.pause().newIntent(intent).resume().get();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.baseAc_ll_content);
		// Pager item 2 is the cart page, which then shows ownUser's 花生油 line.
		assertEquals(2, pager.getCurrentItem());
		until(() -> screenText(home).contains("花生油"));
		assertEquals(user, Constant.userId);
	}

	@Test
	public void buyAndAddRefuseBelowTheMinimumOutsideHoursAndWhenLoggedOut() throws Exception {
		atHour(12);
		// minimum 3, buying 1
		Intent three = goodsIntent(0).putExtra("leastWeight", "3");
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, three).setup().get();
		detail.findViewById(R.id.goodsDetails_tv_insertShopCart).performClick();
		assertEquals("购买数量1小于起售数量3，请修改后添加购物车", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.goodsDetails_tv_pay).performClick();
		assertEquals("购买数量1小于起售数量3", ShadowToast.getTextOfLatestToast());
		assertNull(started(detail));
		// logged out: add to cart, buy now and the cart icon open the login
		detail = Robolectric.buildActivity(GoodsDetailActivity.class, goodsIntent(0)).setup().get();
		for (int id : new int[] { R.id.goodsDetails_tv_insertShopCart, R.id.goodsDetails_tv_pay, R.id.goodsDetails_iv_shopcart }) {
			detail.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), started(detail).getComponent().getClassName());
		}
		// at 23:00 even a logged-in user cannot order
		ownUser("9104", false);
		// 23:00 is outside the hours named in the toast, so buy now refuses and starts nothing.
		atHour(23);
		detail.findViewById(R.id.goodsDetails_tv_pay).performClick();
		assertEquals("请勿在早晨六点之前或晚上九点之后下单", ShadowToast.getTextOfLatestToast());
		assertNull(started(detail));
	}

	/** The three extras that a shop row of the home page puts. */
	private static Intent shopIntent(String shopId, String shopName) {
		// contactNum ends with the shop id, so shop 1 gives 0411-82800001.
		return new Intent().putExtra("shopId", shopId).putExtra("shopName", shopName).putExtra("contactNum", "0411-8280000" + shopId);
	}

	/** Taps goods number position (0 大白菜, 1 小白菜) in shop 1's goods; returns the intent to its detail. */
	private static Intent goodsIntent(int position) throws Exception {
		// Each call opens a new shop screen and waits for its 20 goods before tapping.
		GoodsListActivity shop = Robolectric.buildActivity(GoodsListActivity.class, shopIntent("1", "阿菜鲜蔬(中山店)")).setup().get();
		final PullToRefreshGridView all = (PullToRefreshGridView) shop.findViewById(R.id.shop_allGoods_gv0);
		until(() -> count(all) == 20);
		all.getRefreshableView().performItemClick(null, position, 0);
		return started(shop);
	}

	/** A user of this class's own, logged in as LoginActivity does; with a cart line of 花生油 if withCart. */
	private static String ownUser(String userId, boolean withCart) {
		// The server maps are changed under its lock: the user is added or replaced and any
		// earlier cart under that id is dropped, so a test starts either with no cart or with the
		// one line below.
		synchronized (server) {
			JSONObject u = new JSONObject();
			u.put("userId", userId);
			u.put("phoneNum", "1390000" + userId);
			u.put("password", "123456");
			u.put("nickName", "goods" + userId);
			u.put("email", "");
			u.put("sex", "1");
			u.put("picUrl", "");
			server.users.put(userId, u);
			server.carts.remove(userId);
			if (withCart) {
				JSONObject line = new JSONObject();
				for (String[] kv : new String[][] { { "shoppingCartDetailsId", userId + "1" }, { "goodsId", "406" }, { "goodsName", "花生油" },
						{ "purchaseQuantity", "1" }, { "price", "65" }, { "shopId", "4" }, { "shopName", "老街粮油店" },
						{ "distributionMode", "0" }, { "salesType", "3" }, { "imgUrl", "" } }) {
					line.put(kv[0], kv[1]);
				}
				List<JSONObject> cart = new ArrayList<JSONObject>();
				cart.add(line);
				server.carts.put(userId, cart);
			}
		}
		Constant.userId = userId;
		Constant.isLogin = true;
		return userId;
	}

	/**
	 * Buy now reads the local hour from Calendar, that is the JVM's wall clock and default time
	 * zone: this sets the zone in which it is now hour o'clock.
	 */
	private static void atHour(int hour) {
		// offset is the number of hours to add to UTC to reach hour, folded into 0..23 and then
		// into -11..12. For example, hour 12 at 20 UTC gives (12 - 20) % 24 = -8, then +24 = 16, %
		// 24 = 16; that is above 12, so it becomes -8, a UTC-8 zone where it is 12. Hour 23 at 3
		// UTC gives 20, so UTC-4.
		int offset = ((hour - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
		// The offset is in milliseconds, 3600000 per hour, and the zone has no daylight rule.
		TimeZone.setDefault(new SimpleTimeZone((offset > 12 ? offset - 24 : offset) * 3600000, "acai-test"));
	}

	private static ExpandableListView groups(SearchGoodsActivity activity) {
		// This is the expandable list inside the search results' pull-to-refresh wrapper.
		return ((PullToRefreshExpandableListView) activity.findViewById(R.id.searchGoods_gv)).getRefreshableView();
	}

	/** The rows of an XListView, without its header and footer. */
	private static int rowsOf(ListView list) {
		// XListView wraps its adapter in a HeaderViewListAdapter, and the wrapped count leaves out
		// the header and footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static int count(PullToRefreshGridView grid) {
		GridView gv = grid.getRefreshableView();
		// Before the first page arrives the grid has no adapter, and this returns 0.
		return gv.getAdapter() == null ? 0 : gv.getAdapter().getCount();
	}

	/** A finger drawn from right to left across the pager. */
	private static void swipe(View pager) {
		// The finger moves from 90% to 10% of the width in 20 moves of 4% each, 20 ms apart;
		// moving left brings the next page.
		float y = pager.getHeight() / 2f, w = pager.getWidth();
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 20; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - 0.04f * i), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// One second of looper time lets the page settle and its load run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A finger pulling the list: up from its end, else down from its start. */
	private static void pull(PullToRefreshBase<? extends AbsListView> ptr, boolean up) {
		AbsListView list = ptr.getRefreshableView();
		// Selecting the last or first item puts the list at the edge the pull starts from, and the
		// 50 ms idle lets that scroll take effect.
		list.setSelection(up ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// An up pull starts at 80% of the height and moves 30 px up per step, 600 px in all; a
		// down pull starts at 20% and moves 600 px down.
		float x = ptr.getWidth() / 2f, from = ptr.getHeight() * (up ? 0.8f : 0.2f), step = up ? -30 : 30;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 20; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + step * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, from + step * 20, 0));
	}
}
