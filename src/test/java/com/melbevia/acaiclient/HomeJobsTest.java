/*
 * Drives the main screen through Robolectric against JobTestBase's server. It covers the first
 * load of banners and nearby shops, the bottom tabs with the bar and title they paint, paging of
 * the all-shops list, and the location-failure dialog with its two ways out. It also covers
 * picking a place for a list, a list request that fails, and the back-key hint. Tests build
 * HomeActivity, poll with until for the list to fill, and read rows through the adapter while
 * skipping the header and footer. The location property and the list address are put back in
 * finally blocks.
 */
package com.melbevia.acaiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melbevia.acaiclient.application.CrashApplication;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.HomeViewPager;
import com.melbevia.acaiclient.customview.ViewFlow;
import com.melbevia.acaiclient.util.GetDataFromNet;

/**
 * Jobs of the main screen: start, home page, tabs, all shops, city switch, exit. The app's classes
 * are instrumented (robolectric.properties) so that their System.currentTimeMillis is Robolectric's
 * clock (the location wait).
 */
public class HomeJobsTest extends JobTestBase {

	@Test
	public void startShowsBannersAndNearbyShops() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.home_lv);
		// The header and footer count as 2 items, so more than 2 means rows have arrived.
		until(() -> list.getAdapter().getCount() > 2);
		String shown = screenText(home);
		System.out.println("The home page shows:\n" + shown);
		assertTrue(shown, shown.contains("阿菜鲜蔬(中山店)"));
		ViewFlow banners = (ViewFlow) home.findViewById(R.id.viewflow);
		assertTrue(banners.getChildCount() > 0);
		// 最近的五家店：名称、配送方式、今日推荐及价格单位、上周销量、距离、营业状态
		String rows = rows(list);
		// There are five shop rows between the header and footer.
		assertEquals(5, list.getAdapter().getCount() - 2);
		assertTrue(rows, rows.startsWith("阿菜鲜蔬(中山店)\n营业中\n配送方式：平台配送\n今日推荐：\n大白菜\n原价：\n1.5 元/斤\n现价：\n1.2 元/斤\n上周销量："));
		assertTrue(rows, rows.contains("距离：\n175\n"));
		assertTrue(rows, rows.contains("海之味水产\n营业中\n配送方式：商家配送"));
		assertTrue(rows, rows.contains("果园时光\n休息中"));
		// 点一家店进入它的商品列表
		list.performItemClick(null, 1, 1);
		Intent goods = started(home);
		assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("1", goods.getStringExtra("shopId"));
		assertEquals("阿菜鲜蔬(中山店)", goods.getStringExtra("shopName"));
		assertEquals("0411-82800001", goods.getStringExtra("contactNum"));
		assertEquals(175, HomeActivity.distance2Shop);
	}

	@Test
	public void tabsPaintTheBarAndTitleAndAskForLogin() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		HomeViewPager vp = (HomeViewPager) home.findViewById(R.id.baseAc_ll_content);
		TextView title = (TextView) home.findViewById(R.id.home_tile_text);
		home.findViewById(R.id.home_search).performClick();
		assertEquals(SearchActivity.class.getName(), started(home).getComponent().getClassName());
		home.findViewById(R.id.home_tz).performClick();
		assertEquals(NotifyActivity.class.getName(), started(home).getComponent().getClassName());
		// 未登录：购物车和“我的”打开登录页，页面与底栏不变
		home.findViewById(R.id.base_ll_shopCart).performClick();
		assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
		home.findViewById(R.id.base_ll_MyInfo).performClick();
		assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
		assertEquals(0, vp.getCurrentItem());
		assertSelected(home, 0);

		home.findViewById(R.id.base_ll_allShop).performClick();
		assertEquals(1, vp.getCurrentItem());
		assertSelected(home, 1);
		assertEquals("全部店铺", title.getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.home_search).getVisibility());
		// 向右滑回首页，底栏与标题跟着变
		vp.beginFakeDrag();
		vp.fakeDragBy(vp.getWidth() * 0.7f);
		vp.endFakeDrag();
		assertEquals(0, vp.getCurrentItem());
		assertSelected(home, 0);
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_search).getVisibility());

		// Setting the static login lets the cart and my-info tabs open their pages instead of the
		// login.
		Constant.userId = "1";
		Constant.isLogin = true;
		home.findViewById(R.id.base_ll_shopCart).performClick();
		assertEquals(2, vp.getCurrentItem());
		assertSelected(home, 2);
		assertEquals(View.GONE, home.findViewById(R.id.base_title).getVisibility());
		home.findViewById(R.id.base_ll_MyInfo).performClick();
		assertEquals(3, vp.getCurrentItem());
		assertSelected(home, 3);
		assertEquals("我的信息", title.getText().toString());
		final TextView phone = (TextView) home.findViewById(R.id.per_info_phoneNum);
		// PHONE is the inherited expected number; the wait ends once the field shows it.
		until(() -> PHONE.equals(phone.getText().toString()));
	}

	@Test
	public void allShopsPagesUntilNoMore() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView homeList = (ListView) home.findViewById(R.id.home_lv);
		until(() -> homeList.getAdapter().getCount() > 2);
		home.findViewById(R.id.base_ll_allShop).performClick();
		final ListView list = (ListView) home.findViewById(R.id.allShopListFrag_lv);
		// 7 items means 5 shops plus the header and footer.
		until(() -> list.getAdapter().getCount() == 7);
		// 下拉刷新：重新取第一页
		final Object first = list.getAdapter();
		pull(list, 2500);
		until(() -> list.getAdapter() != first && list.getAdapter().getCount() == 7);
		// 上拉：第二页接在后面
		pull(list, -2500);
		// Page 2 adds 3 rows, making 10 items in all.
		until(() -> list.getAdapter().getCount() == 10);
		assertTrue(rows(list).contains("西岗农家店"));
		// 再上拉：后台没有更多了
		pull(list, -2500);
		until(() -> dialogText().contains("没有更多数据了"));
		assertEquals(10, list.getAdapter().getCount());
		// 下拉刷新后又能翻页
		ShadowDialog.getLatestDialog().findViewById(R.id.alertDialogSinBt_sumbit).performClick();
		pull(list, 2500);
		until(() -> list.getAdapter().getCount() == 7);
		pull(list, -2500);
		until(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void noLocationOffersCityShopsOrLocatingAgain() throws Exception {
		// With the property false, location is treated as unavailable; finally clears the property
		// for later tests.
		System.setProperty("acai.location.enabled", "false");
		try {
			// 应用启动时已要了一次定位：先让它送达，再当作没有定位
			shadowOf(Looper.getMainLooper()).idle();
			HomeActivity home = failedToLocate();
			// Cancel loads the city's shops with an empty distance.
			ShadowDialog.getLatestDialog().findViewById(R.id.alertDialog_cancle).performClick();
			final ListView list = (ListView) home.findViewById(R.id.home_lv);
			until(() -> list.getAdapter().getCount() == 7);
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("阿菜鲜蔬(中山店)", ((TextView) row.findViewById(R.id.home_lv_shopName)).getText().toString());
			assertEquals("", ((TextView) row.findViewById(R.id.home_lv_distance)).getText().toString());

			HomeActivity again = failedToLocate();
			System.setProperty("acai.location.enabled", "true");
			// The property is set back on before 重新获取, so the new attempt finds the point and the
			// rows show 175 again.
			ShadowDialog.getLatestDialog().findViewById(R.id.alertDialog_sumbit).performClick();
			final ListView located = (ListView) again.findViewById(R.id.home_lv);
			until(() -> located.getAdapter().getCount() == 7);
			assertTrue(rows(located).contains("距离：\n175\n"));
		} finally {
			System.clearProperty("acai.location.enabled");
		}
	}

	/** Starts the home page without a fix and lets its wait run out. */
	private HomeActivity failedToLocate() throws Exception {
		// Empty coordinates mean no fix is known at start.
		CrashApplication.lati = "";
		CrashApplication.lont = "";
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(dialogText().contains("正在获取地理位置"));
		// Sixteen seconds of looper time lets the location wait run out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		until(() -> dialogText().contains("获取地理位置信息失败"));
		assertTrue(dialogText().contains("重新获取"));
		return home;
	}

	@Test
	public void citySwitchReloadsTheListAtThePickedPoint() throws Exception {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		final ListView homeList = (ListView) home.findViewById(R.id.home_lv);
		until(() -> homeList.getAdapter().getCount() > 2);
		// Mode 0 is the home list and mode 1 the all-shops list.
		pickAndCheck(controller, homeList, 0, "星海广场");

		home.findViewById(R.id.base_ll_allShop).performClick();
		final ListView allList = (ListView) home.findViewById(R.id.allShopListFrag_lv);
		until(() -> allList.getAdapter().getCount() > 2);
		pickAndCheck(controller, allList, 1, "西岗区");
	}

	/**
	 * Taps the city switcher, picks the place in GeoActivity, takes its answer back to the home
	 * screen, and waits for the list to show what the backend gives for the picked point.
	 */
	private void pickAndCheck(ActivityController<HomeActivity> controller, final ListView list, int mode, String place)
			throws Exception {
		HomeActivity home = controller.get();
		// Kept to prove below that the picked point changes what the list shows.
		final String before = rows(list);
		home.findViewById(R.id.home_city).performClick();
		Intent toGeo = started(home);
		assertEquals(GeoActivity.class.getName(), toGeo.getComponent().getClassName());
		assertEquals(mode, toGeo.getIntExtra("mode", -1));
		// Home is paused while GeoActivity runs, then receives the answer as a new intent and
		// resumes.
		controller.pause();
		GeoActivity geo = Robolectric.buildActivity(GeoActivity.class, toGeo).setup().get();
		((EditText) geo.findViewById(R.id.geocodekey)).setText(place);
		geo.findViewById(R.id.geocode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		geo.findViewById(R.id.geocode_submit).performClick();
		Intent back = started(geo);
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		// Each mode expects its own resultCode: 100344 for mode 0 and 100311 for mode 1.
		assertEquals(mode == 0 ? 100344 : 100311, back.getIntExtra("resultCode", 0));
		controller.newIntent(back).resume();

		// 后台对所选点的回答（纬度在 latitude，经度在 lontitude）
		String json = new GetDataFromNet().GetJson(Constant.getAllShopList,
				new String[] { "pageSize", "city", "lontitude", "latitude", "type" },
				new String[] { "1", "大连市", back.getDoubleExtra("longitude", 0) + "", back.getDoubleExtra("latitude", 0) + "", "0" });
		JSONObject nearest = JSON.parseObject(json).getJSONArray("result").getJSONObject(0);
		final String expected = nearest.getString("shopName") + "\n";
		final String distance = "距离：\n" + nearest.getString("distance") + "\n";
		// The list must start with that shop and show its distance, and the rows from before must
		// not already match.
		until(() -> rows(list).startsWith(expected) && rows(list).contains(distance));
		assertFalse(before, before.startsWith(expected) && before.contains(distance));
		// 之后下拉刷新仍用所选的点
		final Object shown = list.getAdapter();
		pull(list, 2500);
		until(() -> list.getAdapter() != shown && rows(list).startsWith(expected) && rows(list).contains(distance));
	}

	@Test
	public void homeListThatCannotLoadShowsTheFailureDialog() throws Exception {
		// The address is a static field, so finally puts it back and later tests load normally.
		String url = Constant.getAllShopList;
		// 服务器上没有的地址，应答 404，如同网络失败
		Constant.getAllShopList = server.getBaseUrl() + "noSuchCall";
		try {
			Robolectric.buildActivity(HomeActivity.class).setup();
			until(() -> dialogText().contains("获取数据失败，请稍后重试"));
		} finally {
			Constant.getAllShopList = url;
		}
	}

	@Test
	public void backOnceToastsTheExitHint() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A single back press only shows a toast, and the activity keeps running.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	/** The text of the list's rows, between its header and footer. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Index 0 is the header and the last index is the footer; both are skipped.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			sb.append(textOf(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** A drag on the list from its middle: down, moves by dy pixels in all, up. */
	private static void pull(View list, float dy) {
		long t = SystemClock.uptimeMillis();
		// The height is halved by integer division, then dy is split into 20 equal moves 1 ms
		// apart; a positive dy pulls down and a negative one pulls up.
		float y = list.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, y + dy * i / 20, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	/** The tab at index is painted selected (its "h" icon, green text) and the others not. */
	private static void assertSelected(HomeActivity home, int index) {
		int[] icons = { R.id.base_ll_homePage_iv, R.id.base_ll_allShop_iv, R.id.base_ll_shopCart_iv, R.id.base_ll_MyInfo_iv };
		int[] texts = { R.id.base_ll_homePage_tv, R.id.base_ll_allShop_tv, R.id.base_ll_shopCart_tv, R.id.base_ll_MyInfo_tv };
		int[] plain = { R.drawable.icon1, R.drawable.icon2, R.drawable.icon3, R.drawable.icon4 };
		int[] lit = { R.drawable.icon1h, R.drawable.icon2h, R.drawable.icon3h, R.drawable.icon4h };
		// For each of the four tabs, the icon's resource and the text colour must match either the
		// selected or the plain state.
		for (int i = 0; i < 4; i++) {
			ImageView icon = (ImageView) home.findViewById(icons[i]);
			assertEquals("tab " + i, i == index ? lit[i] : plain[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			int colour = home.getResources().getColor(i == index ? R.color.bottom_bar_textColor_green : R.color.bottom_bar_textColor_gray);
			assertEquals("tab " + i, colour, ((TextView) home.findViewById(texts[i])).getCurrentTextColor());
		}
	}
}
