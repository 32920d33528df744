/*
 * Drives the cart, checkout, order list, order detail, notice and push-message screens through
 * Robolectric against the shared backend, checking both what the screens show and what the backend
 * stores. Tests that change data make a fresh user with newUser and give it data by calling the
 * backend through the app's own GetDataFromNet client. The read-only tests log in with PHONE and
 * look up their orders as userId "1". Each read or write of the backend's collections here happens
 * inside synchronized (server). Lists have a header at position 0 and a load-more footer at the
 * end, so data row n sits at adapter position n.
 */
package com.melbevia.acaiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.util.GetDataFromNet;

/**
 * Jobs of the cart, checkout, orders, order detail, notices and push messages.
 */
public class OrderJobsTest extends JobTestBase {
	/**
	 * Counts the users made so far. It is static, so it keeps growing across tests and each
	 * newUser call gets a distinct id and phone.
	 */
	private static int users;

	/** A user of this class's own, added to the backend as the seed's users are; returns its userId. */
	private static String newUser() {
		// Bumped first, so the first user is orderJobs1 with phone 17700100001, since %04d pads 1
		// to 0001.
		users++;
		JSONObject u = new JSONObject();
		u.put("userId", "orderJobs" + users);
		u.put("phoneNum", String.format("1770010%04d", users));
		u.put("password", PASSWORD);
		u.put("nickName", "");
		u.put("email", "");
		u.put("sex", "1");
		u.put("picUrl", "");
		// Guarded by the server object, as every other access to the backend's collections in
		// these tests is.
		synchronized (server) {
			server.users.put(u.getString("userId"), u);
		}
		return u.getString("userId");
	}

	private static String phoneOf(String userId) {
		// Reads the phone back, so login goes through the screen with the same number that newUser
		// stored.
		synchronized (server) {
			return server.users.get(userId).getString("phoneNum");
		}
	}

	/** Logs in through the login screen. */
	private static void login(String phone) throws Exception {
		// Types the phone and the shared PASSWORD, then waits on Constant.isLogin. resetAppState
		// clears that flag before each test, so the wait can only end through this login.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
		login.findViewById(R.id.login_bt_login).performClick();
		until(() -> Constant.isLogin);
	}

	/** Calls the backend with the app's own client, to give a test user its data. */
	private static String call(String url, String... keysAndValues) {
		// Arguments are split by position. With ten arguments, keys take indexes 0, 2, 4, 6, 8 and
		// values take 1, 3, 5, 7, 9. An odd trailing argument is dropped, because length/2 rounds
		// down.
		String[] keys = new String[keysAndValues.length / 2], values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		return new GetDataFromNet().GetJson(url, keys, values);
	}

	private static void addToCart(String userId, String goodsId, String num) {
		// goodsName and price are sent empty. The cart test still finds 大白菜 in a row, so the names
		// shown come from the backend's goods data.
		call(Constant.insertShopCart, "userId", userId, "goodsName", "", "goodsId", goodsId, "purchaseQuantity", num, "price", "");
	}

	private static String addAddress(String userId) {
		String json = call(Constant.addAddress, "userId", userId, "longitude", "121.62", "latitude", "38.92", "addressDetail", "辽宁省大连市中山区友好路8号");
		// The response's result field is the new address id; the checkout test compares it with
		// the stored order's addressId.
		return JSONObject.parseObject(json).getString("result");
	}

	private static int cartSize(String userId) {
		synchronized (server) {
			// Counts the lines stored on the backend, not the rows the screen shows.
			return server.carts.get(userId).size();
		}
	}

	private static List<JSONObject> ordersOf(String userId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		synchronized (server) {
			for (JSONObject o : server.orders) {
				if (o.getString("userId").equals(userId)) {
					// Callers get copies, so changing them never reaches the backend. The cancel
					// test edits server.orders itself for that reason.
					l.add((JSONObject) o.clone());
				}
			}
		}
		return l;
	}

	/** The data rows of a list with a header and a footer. */
	private static int rows(ListView lv) {
		// Example: with one header and one footer, an adapter count of 4 gives 2 data rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String rowText(ListView lv, int position) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
		// that are off screen can be read too.
		return textOf(lv.getAdapter().getView(position, null, lv));
	}

	private static void tap(ListView lv, int position) {
		ListAdapter a = lv.getAdapter();
		// Goes through performItemClick, so the list's own item-click listener runs with the
		// adapter's position and id.
		lv.performItemClick(a.getView(position, null, lv), position, a.getItemId(position));
	}

	/** Taps the list's "查看更多" footer and waits until the page has come. */
	private static void loadMore(ListView lv) throws Exception {
		ListAdapter a = lv.getAdapter();
		// The footer is the adapter's last position.
		View footer = a.getView(a.getCount() - 1, null, lv);
		final TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		// Checked straight after the click and before any idling, so the loading state is seen
		// before the page arrives.
		assertEquals("正在加载...", hint.getText().toString());
		until(() -> hint.getText().toString().equals("查看更多"));
	}

	/** Taps a view of the latest dialog. */
	private static void tapInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static <T extends Activity> T startFrom(Activity caller, Class<T> expected) {
		// Takes the next started intent off the queue, so a later call sees the activity started
		// after this one.
		Intent intent = started(caller);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The order detail, started with the extras that the order list puts. */
	private static OderDetailActivity openDetail(String orderId, int orderState) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderState", orderState);
		return Robolectric.buildActivity(OderDetailActivity.class, intent).setup().get();
	}

	private static int statusOf(String orderId) {
		synchronized (server) {
			for (JSONObject o : server.orders) {
				if (o.getString("orderId").equals(orderId)) {
					return o.getIntValue("orderStatus");
				}
			}
		}
		// -1 marks an order id the backend does not hold.
		return -1;
	}

	private static HomeActivity openCart() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Switches home to its cart tab, which starts the cart load; callers then wait for its
		// rows.
		home.findViewById(R.id.base_ll_shopCart).performClick();
		return home;
	}

	@Before
	public void resetCartMode() {
		// shopCartIsEdit is static in HomeActivity, so an edit mode turned on by one test would
		// otherwise carry into the next.
		ReflectionHelpers.setStaticField(HomeActivity.class, "shopCartIsEdit", false);
	}

	@Test
	public void cartSelectsDeletesAndSettlesItsLines() throws Exception {
		String user = newUser();
		// Both goods are in the cart before login, so the cart's first load already holds two
		// lines.
		addToCart(user, "101", "2");
		addToCart(user, "109", "1");
		login(phoneOf(user));
		HomeActivity home = openCart();
		final ListView lv = (ListView) home.findViewById(R.id.shopCartActivity_lv);
		until(() -> rows(lv) == 2);
		assertTrue(rowText(lv, 1).contains("大白菜"));
		TextView button = (TextView) home.findViewById(R.id.shopCart_dele);
		TextView total = (TextView) home.findViewById(R.id.shopCart_heji);

		home.findViewById(R.id.shopCart_dele).performClick();
		// With nothing chosen, the settle button only shows a toast.
		assertEquals("还没有选择商品", ShadowToast.getTextOfLatestToast());
		tap(lv, 1);
		assertEquals("结算(1)", button.getText().toString());
		// 2.40 is the chosen line alone, with quantity 2. Choosing both lines gives 5.60, so the
		// line of goods 109 adds 3.20.
		assertEquals("2.40", total.getText().toString());
		home.findViewById(R.id.shopCart_allSelect).performClick();
		assertEquals("结算(2)", button.getText().toString());
		assertEquals("5.60", total.getText().toString());
		button.performClick();
		startFrom(home, JieSuanActivity.class);
		// Settling opens checkout and leaves the two chosen lines in the static
		// HomeActivity.byGoodsList.
		assertEquals(2, HomeActivity.byGoodsList.size());

		// 编辑模式：全选随即选中全部，再点一次全不选；然后删除所选的行
		home.findViewById(R.id.base_edit).performClick();
		home.findViewById(R.id.shopCart_allSelect).performClick();
		assertEquals("删除(2)", button.getText().toString());
		assertEquals("5.60", total.getText().toString());
		home.findViewById(R.id.shopCart_allSelect).performClick();
		// Position 2 is the other line, not 大白菜's, so deleting it leaves only the 大白菜 row.
		tap(lv, 2);
		assertEquals("删除(1)", button.getText().toString());
		button.performClick();
		// Waits until both the stored cart and the shown list are down to one line.
		until(() -> cartSize(user) == 1 && rows(lv) == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(rowText(lv, 1).contains("大白菜"));

		// 购物车在别处清空后再刷新，旧行随之消失
		synchronized (server) {
			server.carts.get(user).clear();
		}
		// Once the stored cart is empty, pulling the next page must drop the old rows instead of
		// keeping them.
		loadMore(lv);
		assertEquals(0, rows(lv));
	}

	@Test
	public void checkoutPicksAnAddressAndMakesTheOrder() throws Exception {
		String user = newUser();
		// Three of goods 126 and one address are set up before login.
		addToCart(user, "126", "3");
		String addressId = addAddress(user);
		login(phoneOf(user));
		HomeActivity home = openCart();
		final ListView lv = (ListView) home.findViewById(R.id.shopCartActivity_lv);
		until(() -> rows(lv) == 1);
		// In normal mode the shopCart_dele button settles, so choosing the single line and tapping
		// it opens checkout.
		tap(lv, 1);
		home.findViewById(R.id.shopCart_dele).performClick();
		JieSuanActivity jiesuan = startFrom(home, JieSuanActivity.class);
		String shown = screenText(jiesuan);
		assertTrue(shown, shown.contains("联系电话：" + phoneOf(user)) && shown.contains("苹果"));

		jiesuan.findViewById(R.id.jiesuanAc_xiaDan).performClick();
		// Ordering without an address only shows a toast and stays on checkout.
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		jiesuan.findViewById(R.id.jiesuan_selectAddr).performClick();
		// peek leaves the intent queued, so startFrom below still consumes it. The same intent is
		// needed later to deliver the address result.
		Intent request = shadowOf(jiesuan).peekNextStartedActivity();
		assertEquals("jiesuan", request.getStringExtra("flag"));
		AddressListActivity addresses = startFrom(jiesuan, AddressListActivity.class);
		final ListView addressLv = (ListView) addresses.findViewById(R.id.addressAc_lv);
		until(() -> rows(addressLv) == 1);
		tap(addressLv, 1);
		// Tapping an address opens a confirm dialog, and its submit finishes the list with a
		// result.
		tapInDialog(R.id.alertDialog_sumbit);
		assertTrue(addresses.isFinishing());
		// Robolectric does not hand the list's result to checkout by itself, so it is delivered
		// here by hand.
		shadowOf(jiesuan).receiveResult(request, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertTrue(screenText(jiesuan).contains("收货地址：友好路8号"));

		jiesuan.findViewById(R.id.jiesuanAc_xiaDan).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.jiesuanAlert_msg)).setText("放在门口");
		tapInDialog(R.id.jiesuanAlert_sumbit);
		until(() -> dialogText().contains("下单成功，请等待商家接单"));
		List<JSONObject> orders = ordersOf(user);
		assertEquals(1, orders.size());
		assertEquals(addressId, orders.get(0).getString("addressId"));
		assertEquals("放在门口", orders.get(0).getString("mark"));
		String lines = orders.get(0).getString("lines");
		// lines is stored as JSON text, so its key-value pairs are matched as substrings.
		assertTrue(lines, lines.contains("\"goodsId\":\"126\"") && lines.contains("\"purchaseQuantity\":\"3\""));
	}

	@Test
	public void cartThatCannotLoadShowsTheFailureDialog() throws Exception {
		// A logged-in state with an id the backend does not know makes the cart load fail.
		Constant.userId = "no-such-user";
		Constant.isLogin = true;
		openCart();
		until(() -> dialogText().contains("获取数据失败，请稍后重试"));
	}

	@Test
	public void myOrdersShowBothTabsPagedAndOpenTheDetail() throws Exception {
		login(PHONE);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The order list has two entry points: home's shortcut and the my tab. startFrom consumes
		// the first intent, so started then sees the second.
		home.findViewById(R.id.homeAc_myOrder).performClick();
		NewOrderActivity orders = startFrom(home, NewOrderActivity.class);
		home.findViewById(R.id.base_ll_MyInfo).performClick();
		home.findViewById(R.id.person_myOrder).performClick();
		assertEquals(NewOrderActivity.class.getName(), started(home).getComponent().getClassName());

		int doneCount = 0;
		List<String> undoneNos = new ArrayList<String>();
		for (JSONObject o : ordersOf("1")) {
			// Status above 3 counts as done and the rest as not done; the expected rows come from
			// the backend's own data.
			if (o.getIntValue("orderStatus") > 3) {
				doneCount++;
			} else {
				undoneNos.add("订单编号" + o.getString("orderNo"));
			}
		}
		final ListView done = (ListView) orders.findViewById(R.id.newOrder_vpItem1_lv);
		final ListView undone = (ListView) orders.findViewById(R.id.newOrder_vpItem2_lv);
		final int doneRows = doneCount, undoneCount = undoneNos.size();
		until(() -> rows(done) == doneRows);
		// 先打开的是已完成；未完成的第一次加载要的是第 1 页
		orders.findViewById(R.id.newOrder_tv_unDone).performClick();
		until(() -> rows(undone) == undoneCount);
		StringBuilder shown = new StringBuilder();
		for (int i = 1; i <= undoneCount; i++) {
			shown.append(rowText(undone, i));
		}
		for (String no : undoneNos) {
			assertTrue(shown.toString(), shown.toString().contains(no));
		}
		assertTrue(rowText(done, 1).contains("状态："));
		// A load-more on the done tab adds nothing, so every done order of this user fits the
		// first page.
		loadMore(done);
		assertEquals(doneRows, rows(done));

		tap(undone, 1);
		Intent detail = started(orders);
		assertEquals(OderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The list passes the order's stored status as orderState, and for a not-done order that
		// is 1, 2 or 3.
		int state = detail.getIntExtra("orderState", 0);
		assertEquals(state, statusOf(detail.getStringExtra("orderId")));
		assertTrue(state >= 1 && state <= 3);
	}

	@Test
	public void orderDetailShowsLinesDelivererTimesAndRemark() throws Exception {
		login(PHONE);
		// Order 4 is finished (state 4): its row shows goods, deliverer and the delivery time
		// span, and the operation bar is hidden.
		OderDetailActivity finished = openDetail("4", 4);
		final ListView lv = (ListView) finished.findViewById(R.id.orderDetail_lv);
		until(() -> rows(lv) == 2);
		String row = rowText(lv, 1);
		for (String s : new String[] { "商品名：东北大米", "购买数量1", "价格：39.9", "送货人：孙师傅", "送货人电话：13900000004", "配送时间" }) {
			assertTrue(row, row.contains(s));
		}
		// (?s) lets .* run across the row's line breaks; the time text must hold two year-marked
		// dates joined by --.
		assertTrue(row, row.matches("(?s).*配送时间\\d+年.*--\\d+年.*"));
		assertEquals(View.GONE, finished.findViewById(R.id.orderDetail_op).getVisibility());

		// Order 1 is waiting (state 1), so its row carries the remark and the waiting note, and
		// the operation bar stays visible.
		OderDetailActivity waiting = openDetail("1", 1);
		final ListView lv1 = (ListView) waiting.findViewById(R.id.orderDetail_lv);
		until(() -> rows(lv1) == 2);
		row = rowText(lv1, 1);
		assertTrue(row, row.contains("请尽快送达") && row.contains("请等待送货员接单进行配送"));
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.orderDetail_op).getVisibility());
	}

	@Test
	public void cancellingAWaitingOrderClosesTheDetail_aFinishedOneIsRefused() throws Exception {
		String user = newUser();
		String addressId = addAddress(user);
		login(phoneOf(user));
		// Both orders are made straight through the backend, each with one colon-separated goods
		// line.
		call(Constant.madeOrderByGoodsArrayId, "userId", user, "addressId", addressId, "dataArray", "101:1.2:1:大白菜", "mark", "");
		call(Constant.madeOrderByGoodsArrayId, "userId", user, "addressId", addressId, "dataArray", "201:6.5:2:大连鲍鱼", "mark", "");
		List<JSONObject> mine = ordersOf(user);
		// The first order is taken as the waiting one and the second as the late one, by their
		// place in server.orders.
		final String waiting = mine.get(0).getString("orderId"), late = mine.get(1).getString("orderId");

		OderDetailActivity detail = openDetail(waiting, 1);
		detail.findViewById(R.id.orderDetail_cancle).performClick();
		assertTrue(dialogText().contains("确定要取消订单？"));
		tapInDialog(R.id.alertDialog_sumbit);
		until(() -> dialogText().contains("操作成功"));
		// A cancel moves the stored status to 6.
		assertEquals(6, statusOf(waiting));
		// Dismissing the success dialog closes the detail.
		tapInDialog(R.id.alertDialogSinBt_sumbit);
		assertTrue(detail.isFinishing());

		// 打开时还在配送，随后已送达：后台拒绝取消
		OderDetailActivity other = openDetail(late, 3);
		// ordersOf returns copies, so the status is changed on server.orders itself.
		synchronized (server) {
			for (JSONObject o : server.orders) {
				if (o.getString("orderId").equals(late)) {
					o.put("orderStatus", 4);
				}
			}
		}
		other.findViewById(R.id.orderDetail_cancle).performClick();
		tapInDialog(R.id.alertDialog_sumbit);
		until(() -> dialogText().contains("订单已结束，不能取消"));
		assertEquals(4, statusOf(late));
		assertFalse(other.isFinishing());
	}

	@Test
	public void noticesArePagedAndOpenTheirDetail() throws Exception {
		// Opened with nobody logged in; the notices load without a user.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tz).performClick();
		Intent toNotify = started(home);
		assertEquals(NotifyActivity.class.getName(), toNotify.getComponent().getClassName());
		ActivityController<NotifyActivity> ctl = Robolectric.buildActivity(NotifyActivity.class, toNotify).setup();
		NotifyActivity notify = ctl.get();
		final ListView lv = (ListView) notify.findViewById(R.id.notifyAc_lv);
		until(() -> rows(lv) == 3);
		assertTrue(rowText(lv, 1).contains("新店开业"));
		// Scrolled down a short list, a load-more leaves it where it is.
		lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		lv.setSelection(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(3, lv.getFirstVisiblePosition());
		loadMore(lv);
		assertEquals(3, rows(lv));
		assertEquals(3, lv.getFirstVisiblePosition());

		// Back on the screen, the shown rows go at once while the first page loads again.
		synchronized (server) {
			// The empty list is checked inside the block, while the server object is held. The
			// three rows are awaited only after it is let go.
			ctl.pause().resume();
			assertEquals(0, rows(lv));
		}
		until(() -> rows(lv) == 3);

		tap(lv, 1);
		String shown = screenText(startFrom(notify, NotifyDetailActivity.class));
		// The notice time, in epoch milliseconds, is formatted with Date's getters in the local
		// time zone, as year-month-day with no zero padding; a month 5 shows as 5, not 05.
		Date d = new Date(1716940800000L);
		for (String s : new String[] { "新店开业", "星海新店开业，敬请关注。", (d.getYear() + 1900) + "-" + (d.getMonth() + 1) + "-" + d.getDate() }) {
			assertTrue(shown, shown.contains(s));
		}
	}

	private static SharedPreferences geTui() {
		// The app keeps the push client id under clientId in preferences named geTui.
		return RuntimeEnvironment.getApplication().getSharedPreferences("geTui", Context.MODE_PRIVATE);
	}

	private static String clientIdOf(String userId) {
		synchronized (server) {
			return server.clientIds.get(userId);
		}
	}

	@Test
	public void pushClientIdIsRegisteredOnStartWhenLoggedIn() throws Exception {
		String user = newUser();
		login(phoneOf(user));
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Starting home while logged in sends the stored client id to the backend for this user.
		until(() -> clientIdOf(user) != null);
		assertEquals(geTui().getString("clientId", ""), clientIdOf(user));
	}

	@Test
	public void pushClientIdIsKeptLoggedOutAndRegisteredAtLogin() throws Exception {
		String user = newUser();
		Robolectric.buildActivity(HomeActivity.class).setup();
		// While logged out, the id is still fetched and stored, but the backend gets nothing until
		// the login.
		until(() -> geTui().getString("clientId", "").length() > 0);
		assertEquals(null, clientIdOf(user));
		login(phoneOf(user));
		until(() -> clientIdOf(user) != null);
		assertEquals(geTui().getString("clientId", ""), clientIdOf(user));
	}

	/** A pass-through message, sent as Android hands it to the app's receiver. */
	private static Notification push(String payload) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.igexin.sdk.action.PUSH").setPackage(app.getPackageName());
		// The action extra and the UTF-8 payload bytes are what the app's receiver reads.
		intent.putExtra("action", 10001);
		intent.putExtra("payload", payload.getBytes("UTF-8"));
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one notification must be active after every push. push is called several times
		// in a test, so each message must replace the one before it.
		assertEquals(1, all.size());
		return all.get(0);
	}

	/** Taps the notification and returns the tab that its screen opens, once the tab shows each order of user 1 once. */
	private static int tabOpenedBy(Notification n) throws Exception {
		// The notification's PendingIntent is followed by building the order list from its saved
		// intent.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		NewOrderActivity orders = Robolectric.buildActivity(NewOrderActivity.class, open).setup().get();
		int tab = ((ViewPager) orders.findViewById(R.id.newOrder_viewpager)).getCurrentItem();
		int count = 0;
		for (JSONObject o : ordersOf("1")) {
			// Counts the orders that belong on the opened tab: on tab 0 those with status above 3,
			// on tab 1 the rest. For example, on tab 1 an order with status 2 gives false == false
			// and adds 1.
			count += (o.getIntValue("orderStatus") > 3) == (tab == 0) ? 1 : 0;
		}
		final ListView lv = (ListView) orders.findViewById(tab == 0 ? R.id.newOrder_vpItem1_lv : R.id.newOrder_vpItem2_lv);
		final int expected = count;
		until(() -> rows(lv) == expected);
		// After the rows arrive, a further pause and idle catch a second load that would add the
		// orders again.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(expected, rows(lv));
		return tab;
	}

	@Test
	public void passThroughMessagesNotifyAndOpenTheirOrderTab() throws Exception {
		login(PHONE);
		// A payload starting with 1 or 3 opens tab 1, one starting with 2 opens tab 0, and the
		// text after the dash becomes the notification body.
		Notification accepted = push("1-您的订单已被商家接单");
		assertEquals("您的订单已被商家接单", accepted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, tabOpenedBy(accepted));

		Notification done = push("2-您的订单已完成");
		assertEquals("您的订单已完成", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(0, tabOpenedBy(done));
		assertEquals(1, tabOpenedBy(push("3-订单正在配送")));

		// The body is all that follows the first "-"; a payload without one is all body.
		assertEquals("订单 A-17 已送达", push("2-订单 A-17 已送达").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("明早八点开始配送", push("明早八点开始配送").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
