/*
 * Drives the profile tab and the screens it opens, plus DemoActivity, against the shared backend,
 * checking what is shown and what the backend stores. Most tests add their own user with ownUser,
 * which sets the app's logged-in state directly instead of using the login screen. They then open
 * the my tab with profile(), which waits for the user's info. Results of screens started for a
 * result are passed back by hand with receiveResult. Backend or Constant values changed for one
 * test, such as the latest version or a call URL, are put back in a finally block. The download
 * test calls the app's download class directly on the backend's file.
 */
package com.melbevia.acaiclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melbevia.acaiclient.application.CrashApplication;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.util.DownLoadByMutilThread;

/**
 * Jobs of the profile page: info, password, info change, update check, addresses, default shop;
 * and DemoActivity's geocode and distance.
 */
public class ProfileJobsTest extends JobTestBase {

	/** Adds a user of this class's own to the backend and logs it in, as a login would. */
	private static String ownUser(String phone, String password) {
		// Example: phone 13900000501 gives userId p13900000501 and nickname 用户0501, since
		// substring(7) keeps the last four of the eleven digits.
		String id = "p" + phone;
		JSONObject u = new JSONObject();
		u.put("userId", id);
		u.put("phoneNum", phone);
		u.put("password", password);
		u.put("nickName", "用户" + phone.substring(7));
		u.put("email", phone + "@example.com");
		// Sex 0 shows as 女 on the profile, as profileShowsTheUsersInfo checks.
		u.put("sex", "0");
		u.put("picUrl", server.getBaseUrl() + "img/user" + id + ".png");
		synchronized (server) {
			server.users.put(id, u);
		}
		// Setting Constant directly stands in for a login; resetAppState clears it before the next
		// test.
		Constant.userId = id;
		Constant.isLogin = true;
		return id;
	}

	/** The home screen on its "my" tab, with the user's info loaded. */
	private static HomeActivity profile() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.base_ll_MyInfo).performClick();
		// The phone field stays empty until the info call answers, so its text marks the load as
		// done.
		until(() -> text(home, R.id.per_info_phoneNum).length() > 0);
		return home;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View inDialog(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	private static void type(int id, String s) {
		((EditText) inDialog(id)).setText(s);
	}

	private static String toast() {
		String t = ShadowToast.getTextOfLatestToast();
		// getTextOfLatestToast gives null before any toast. That null is mapped to "", so equals
		// and startsWith on the result never throw.
		return t == null ? "" : t;
	}

	@Test
	public void profileShowsTheUsersInfo() throws Exception {
		ownUser("13900000501", "pw0501");
		// The default shop name is read from the shop preferences, written here before the screen
		// opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("shop", Context.MODE_PRIVATE).edit()
				.putString("shopName", "果园时光").commit();
		HomeActivity home = profile();
		assertEquals("用户0501", text(home, R.id.per_info_nickName));
		assertEquals("13900000501", text(home, R.id.per_info_phoneNum));
		assertEquals("13900000501@example.com", text(home, R.id.per_info_email));
		assertEquals("女", text(home, R.id.per_info_sex));
		assertEquals("果园时光", text(home, R.id.per_info_defaultShop));
		ImageView avatar = (ImageView) home.findViewById(R.id.per_info_img);
		// The avatar is fetched from the picUrl on the backend, so its drawable only appears
		// later.
		until(() -> avatar.getDrawable() != null);
	}

	@Test
	public void changePasswordChecksTheDialogThenChangesIt() throws Exception {
		String id = ownUser("13900000601", "old601");
		HomeActivity home = profile();
		home.findViewById(R.id.per_info_bt_changePw).performClick();
		View submit = inDialog(R.id.alertDialog_changePw_sumbit);
		// Each row holds the old password, the new one, its repeat and the expected toast. The
		// rows fill the fields one more at a time, so each toast shows the next field the check
		// stops at.
		String[][] steps = { { "", "", "", "请输入原密码" }, { "old601", "", "", "请输入新密码" },
				{ "old601", "new601", "", "请再次输入新密码" }, { "old601", "new601", "new602", "两次输入新密码不一致" } };
		for (String[] s : steps) {
			type(R.id.alertDialog_changePw_oldPw, s[0]);
			type(R.id.alertDialog_changePw_newPw, s[1]);
			type(R.id.alertDialog_changePw_newPw2, s[2]);
			submit.performClick();
			assertEquals(s[3], toast());
		}
		// Only the repeat changes. With old601, new601 and new601 the form passes and the request
		// reaches the backend.
		type(R.id.alertDialog_changePw_newPw2, "new601");
		submit.performClick();
		until(() -> dialogText().contains("修改密码成功"));
		synchronized (server) {
			assertEquals("new601", server.users.get(id).getString("password"));
		}
	}

	@Test
	public void changePasswordRefusesAWrongOldOne() throws Exception {
		String id = ownUser("13900000602", "old602");
		HomeActivity home = profile();
		home.findViewById(R.id.per_info_bt_changePw).performClick();
		// A wrong old password brings the backend's refusal in a dialog and leaves the stored
		// password as it was.
		type(R.id.alertDialog_changePw_oldPw, "wrong6");
		type(R.id.alertDialog_changePw_newPw, "new602");
		type(R.id.alertDialog_changePw_newPw2, "new602");
		inDialog(R.id.alertDialog_changePw_sumbit).performClick();
		until(() -> dialogText().contains("修改密码失败：原密码错误"));
		synchronized (server) {
			assertEquals("old602", server.users.get(id).getString("password"));
		}
	}

	@Test
	public void changeInfoSavesAndTheProfileShowsIt() throws Exception {
		String id = ownUser("13900000701", "pw0701");
		HomeActivity home = profile();
		home.findViewById(R.id.per_info_bt_changeInfo).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(10020, asked.requestCode);
		RegisterActivity edit = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
		// Waits for the loaded email, so the form holds the user's current info before fields are
		// edited.
		until(() -> text(edit, R.id.register_et_email).equals("13900000701@example.com"));
		((EditText) edit.findViewById(R.id.register_et_nickName)).setText("小七");
		((RadioButton) edit.findViewById(R.id.register_rb_man)).setChecked(true);
		edit.findViewById(R.id.register_bt_save).performClick();
		until(edit::isFinishing);
		synchronized (server) {
			JSONObject u = server.users.get(id);
			// Joined into one string, so a mismatch shows all three fields at once.
			assertEquals("小七|13900000701@example.com|1", u.getString("nickName") + "|" + u.getString("email") + "|" + u.getString("sex"));
		}
		// Handing back the edit screen's result makes the profile reload and show the new nickname
		// and sex.
		shadowOf(home).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		until(() -> text(home, R.id.per_info_nickName).equals("小七"));
		assertEquals("13900000701@example.com", text(home, R.id.per_info_email));
		assertEquals("男", text(home, R.id.per_info_sex));
	}

	/**
	 * Where the update is saved; its absence after the test shows the refused file was removed.
	 */
	private static final File APK = new File(Environment.getExternalStorageDirectory() + "/cache/acaiclient.apk");

	@Test
	public void updateCheckDownloadsAndRefusesAForeignSignature() throws Exception {
		ownUser("13900000801", "pw0801");
		HomeActivity home = profile();
		// The backend offers version 1.1, so the check finds an update, and accepting it shows the
		// progress bar.
		home.findViewById(R.id.check_newVersion).performClick();
		until(() -> dialogText().contains("发现新版本，现在更新？"));
		inDialog(R.id.alertDialog_sumbit).performClick();
		ProgressBar bar = (ProgressBar) home.findViewById(R.id.hm_per_p);
		assertEquals(View.VISIBLE, bar.getVisibility());
		until(() -> toast().equals("更新包校验失败，请重新下载"));
		// The bar's max is the served file's length and it ends full. The check fails only after
		// the whole file has come.
		assertEquals(serverApk().length, bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(APK.exists());
	}

	@Test
	public void updateCheckWithNoneNewer() throws Exception {
		ownUser("13900000802", "pw0802");
		HomeActivity home = profile();
		// setLatestVersion changes the shared backend, so the finally puts back 1.1, which the
		// other update test needs.
		server.setLatestVersion("1.0");
		try {
			home.findViewById(R.id.check_newVersion).performClick();
			until(() -> toast().equals("当前为最新版本，不需要更新"));
		} finally {
			server.setLatestVersion("1.1");
		}
	}

	private static byte[] serverApk() throws Exception {
		// Reads the file straight from the backend, bypassing the app, as the reference for length
		// and bytes.
		try (InputStream in = new URL(server.getBaseUrl() + "download/acaiclient.apk").openStream()) {
			return in.readAllBytes();
		}
	}

	/** Runs a download to its end; the first progress it reports is kept in first[0]. */
	private static void download(String path, String url, boolean resume, int[] first) throws Exception {
		// finished releases the latch. await gives the download 20 seconds, and the assert fails
		// the test if it takes longer.
		CountDownLatch done = new CountDownLatch(1);
		new DownLoadByMutilThread(2, new DownLoadByMutilThread.DownLoadListener() {
			public void beforeDownLoad(int max) {
			}

			// Synchronized so the check and set on first[0] cannot interleave if progress arrives
			// on more than one thread. Later reports leave the kept value alone.
			public synchronized void onDownLoadProcess(int size, int total) {
				if (first[0] == 0) {
					first[0] = size;
				}
			}

			public void finished(String filePath) {
				done.countDown();
			}
		}, path, url).startDownLoad(resume);
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	@Test
	public void downloadResumesFromItsRecordOnlyWhenAsked() throws Exception {
		byte[] apk = serverApk();
		String url = server.getBaseUrl() + "download/acaiclient.apk";
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "resume.apk");
		File pos = new File(file.getPath() + ".pos");
		// Example: a 1000-byte file gives half 500. Bytes 0..499 are set to 7, and the record says
		// 500 of 1000 are done.
		int half = apk.length / 2;
		for (boolean resume : new boolean[] { true, false }) {
			// The first part is on disk (as marks) and recorded as done; the second is not.
			byte[] marks = new byte[apk.length];
			Arrays.fill(marks, 0, half, (byte) 7);
			Files.write(file.toPath(), marks);
			// The record sits beside the target with .pos added and holds the URL, the total
			// length, then half and 0.
			Files.write(pos.toPath(), (url + "\n" + apk.length + "\n" + half + " 0").getBytes("UTF-8"));
			int[] first = { 0 };
			// Runs twice. With resume, the recorded half is kept and the first progress is half.
			// Without it, the whole file is fetched again.
			download(file.getPath(), url, resume, first);
			byte[] got = Files.readAllBytes(file.toPath());
			// The second half always matches the served file. Whether the 7s survive at byte 0
			// shows if the first half was fetched again.
			assertArrayEquals(Arrays.copyOfRange(apk, half, apk.length), Arrays.copyOfRange(got, half, got.length));
			assertEquals(resume, got[0] == 7);
			assertEquals(resume, first[0] == half);
			// The record is gone once the download finishes.
			assertFalse(pos.exists());
		}
	}

	/** A user with addresses of its own: ids a<phone>-1 .. a<phone>-n. */
	private static String userWithAddresses(String phone, int n) {
		// Example: phone 13900001001 gives password pw1001 and addresses a13900001001-1 up to -n.
		String id = ownUser(phone, "pw" + phone.substring(7));
		synchronized (server) {
			for (int i = 1; i <= n; i++) {
				JSONObject a = new JSONObject();
				a.put("addressId", "a" + phone + "-" + i);
				a.put("userId", id);
				a.put("province", "辽宁省");
				a.put("city", "大连市");
				a.put("district", "中山区");
				// Addresses differ only in detail, 人民路1号, 人民路2号 and so on, which is how rows and
				// pages are told apart.
				a.put("detail", "人民路" + i + "号");
				a.put("longitude", "121.6147");
				a.put("latitude", "38.9140");
				server.addresses.add(a);
			}
		}
		return id;
	}

	/**
	 * Opens the address list from the profile, building it from the intent the profile started.
	 */
	private static ActivityController<AddressListActivity> addressList(HomeActivity home) {
		home.findViewById(R.id.per_info_myAddress).performClick();
		Intent intent = started(home);
		assertEquals(AddressListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AddressListActivity.class, intent).setup();
	}

	@Test
	public void addressListPagesAndDeletes() throws Exception {
		String id = userWithAddresses("13900001001", 12);
		ActivityController<AddressListActivity> ctl = addressList(profile());
		AddressListActivity list = ctl.get();
		ListView lv = (ListView) list.findViewById(R.id.addressAc_lv);
		// Rows are framed by the pull header and the load-more footer.
		until(() -> lv.getAdapter().getCount() == 10 + 2);
		lv.findViewById(R.id.xlistview_footer_content).performClick();
		// The first page holds 10; tapping the footer brings the other 2.
		until(() -> lv.getAdapter().getCount() == 12 + 2);
		assertTrue(screenText(list).contains("详细地址：人民路12号"));

		// Position 1 is the first data row, address -1. A null view is enough for the list's
		// item-click listener.
		lv.performItemClick(null, 1, 0);
		assertTrue(dialogText().contains("确定删除？"));
		inDialog(R.id.del_alertDialog_sumbit).performClick();
		until(() -> dialogText().contains("删除成功"));
		// The deleted row leaves the shown list without a reload.
		assertEquals(11 + 2, lv.getAdapter().getCount());
		synchronized (server) {
			for (JSONObject a : server.addresses) {
				assertFalse(a.getString("addressId").equals("a13900001001-1"));
			}
		}
		// Back on the list (from GeoActivity, say), it reloads from the first page.
		ctl.pause().stop().restart().start().resume();
		// After the reload only one page of 10 shows again, and 人民路2号 is among them.
		until(() -> lv.getAdapter().getCount() == 10 + 2 && screenText(list).contains("人民路2号"));
	}

	@Test
	public void newAddressFromTheMapShowsInTheList() throws Exception {
		String id = userWithAddresses("13900001002", 1);
		CrashApplication.lati = "38.9140";
		CrashApplication.lont = "121.6147";
		ActivityController<AddressListActivity> ctl = addressList(profile());
		AddressListActivity list = ctl.get();
		ListView lv = (ListView) list.findViewById(R.id.addressAc_lv);
		until(() -> lv.getAdapter().getCount() == 1 + 2);

		list.findViewById(R.id.address_madeAddress).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(1003, asked.requestCode);
		// The list is paused and stopped, as it would be under the map screen, so the later
		// restart runs its reload.
		ctl.pause().stop();
		GeoActivity geo = Robolectric.buildActivity(GeoActivity.class, asked.intent).setup().get();
		assertEquals("添加地址", text(geo, R.id.geocode_submit));

		// A drag on the map: the pin's point is reverse-geocoded.
		View map = geo.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// A down, a move and an up, 40 and 60 pixels apart, make a drag; all three events share
		// the down time t.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 140, 160, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 140, 160, 0));
		// The reverse-geocoded text gives the address and then the pin's point, which starts at
		// 38.91, next to the location set above.
		until(() -> text(geo, R.id.geo_tv).startsWith("辽宁省大连市中山区人民路(38.91"));

		// The search box: the city and the key are geocoded.
		((EditText) geo.findViewById(R.id.city)).setText("大连市");
		EditText key = (EditText) geo.findViewById(R.id.geocodekey);
		key.setText("中山路");
		// The search action on the key field geocodes city and key, and the answer comes as a
		// toast that starts with the latitude.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		until(() -> toast().startsWith("纬度："));
		String found = toast();

		geo.findViewById(R.id.geocode_submit).performClick();
		assertTrue(dialogText().contains("请补全地址信息"));
		type(R.id.alertDialog_et_msg, "8号楼2单元");
		inDialog(R.id.alertDialog_et_sumbit).performClick();
		until(geo::isFinishing);
		// The map screen finishes with result code 1003, the same as the request code.
		assertEquals(1003, shadowOf(geo).getResultCode());
		JSONObject added = null;
		synchronized (server) {
			for (JSONObject a : server.addresses) {
				if (a.getString("userId").equals(id) && a.getString("detail").equals("8号楼2单元")) {
					added = a;
				}
			}
		}
		assertEquals(shadowOf(geo).getResultIntent().getStringExtra("addressId"), added.getString("addressId"));
		// %f prints six decimals, so 38.914 becomes 38.914000. The toast from the search must
		// start with the stored point in this form.
		String at = String.format("纬度：%f 经度：%f", Double.parseDouble(added.getString("latitude")),
				Double.parseDouble(added.getString("longitude")));
		assertTrue(found, found.startsWith(at));

		shadowOf(list).receiveResult(asked.intent, shadowOf(geo).getResultCode(), shadowOf(geo).getResultIntent());
		// The result goes back to the list by hand, then the list restarts and reloads to two
		// addresses.
		ctl.restart().start().resume();
		until(() -> lv.getAdapter().getCount() == 2 + 2);
		assertTrue(screenText(list).contains("详细地址：8号楼2单元"));
	}

	@Test
	public void defaultShopIsChosenFromTheNearbyShops() throws Exception {
		String id = ownUser("13900001101", "pw1101");
		CrashApplication.lati = "38.9140";
		CrashApplication.lont = "121.6147";
		HomeActivity home = profile();
		// With no shop chosen yet, the field is empty.
		assertEquals("", text(home, R.id.per_info_defaultShop));
		home.findViewById(R.id.per_info_defaultShop).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		Intent intent = asked.intent;
		assertEquals(SetDefaultShopActivity.class.getName(), intent.getComponent().getClassName());
		SetDefaultShopActivity choose = Robolectric.buildActivity(SetDefaultShopActivity.class, intent).setup().get();
		ListView lv = (ListView) choose.findViewById(R.id.setDefShop_lv);
		// Five shops on the first page, plus the header and the footer.
		until(() -> lv.getAdapter().getCount() == 5 + 2);
		// The nearest shop comes first.
		assertTrue(screenText(choose).contains("阿菜鲜蔬(中山店)"));
		// 刷新的应答未到又刷新：只显示后一次的第一页
		choose.onRefresh();
		// The first refresh is still pending when the second starts. After the page shows, a pause
		// and a second check make sure the late answer adds no rows.
		Thread.sleep(500);
		choose.onRefresh();
		until(() -> lv.getAdapter().getCount() == 5 + 2);
		Thread.sleep(300);
		until(() -> lv.getAdapter().getCount() == 5 + 2);
		// 加载更多失败后再加载更多，取的仍是第二页
		String url = Constant.getAllShopList;
		// Pointing the shop call at an unknown path makes the load fail. The finally puts the URL
		// back, because Constant is shared by all tests.
		Constant.getAllShopList = server.getBaseUrl() + "noSuchCall";
		try {
			choose.onLoadMore();
			until(() -> "获取数据失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Constant.getAllShopList = url;
		}
		choose.onLoadMore();
		// This load-more still asks for page two and adds its 3 shops, 8 in all.
		until(() -> lv.getAdapter().getCount() == 8 + 2);
		lv.performItemClick(null, 1, 0);
		assertTrue(dialogText().contains("确定设置为默认店铺？"));
		inDialog(R.id.alertDialog_sumbit).performClick();
		until(() -> dialogText().contains("设为默认店铺"));
		synchronized (server) {
			// The backend stores shop id 1 as this user's default, and the name goes into the shop
			// preferences.
			assertEquals("1", server.defaultShops.get(id));
		}
		assertEquals("阿菜鲜蔬(中山店)", choose.getSharedPreferences("shop", Context.MODE_PRIVATE).getString("shopName", ""));
		inDialog(R.id.alertDialogSinBt_sumbit).performClick();
		assertTrue(choose.isFinishing());
		// the profile page shows the new pick as soon as the picker closes
		shadowOf(home).receiveResult(intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		until(() -> text(home, R.id.per_info_defaultShop).equals("阿菜鲜蔬(中山店)"));

		// 在等待定位时离开：等待随界面结束，不再为关闭的界面弹出对话框
		Robolectric.buildActivity(SetDefaultShopActivity.class, intent).setup().get().finish();
		int shown = ShadowDialog.getShownDialogs().size();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void demoShowsTheGeocodedPointAndItsDistance() throws Exception {
		// The location the distance is measured from.
		CrashApplication.lati = "38.9140";
		CrashApplication.lont = "121.6147";
		DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		((EditText) demo.findViewById(R.id.demo1_et)).setText("大连市");
		((EditText) demo.findViewById(R.id.demo1_et2)).setText("中山区人民路23号");
		demo.findViewById(R.id.demo1_bt).performClick();
		until(() -> dialogText().contains("--dis"));
		String shown = dialogText();
		// The dialog shows 纬度：lat 经度：lng, a dash, and after --dis the distance in metres.
		Matcher m = Pattern.compile("纬度：([\\d.]+) 经度：([\\d.]+)-.*--dis([\\d.]+)", Pattern.DOTALL).matcher(shown);
		assertTrue(shown, m.find());
		double lat = Math.toRadians(Double.parseDouble(m.group(1))), lng = Math.toRadians(Double.parseDouble(m.group(2)));
		double lat0 = Math.toRadians(38.9140), lng0 = Math.toRadians(121.6147);
		// Haversine: h is the squared half-chord, and the arc is 2·R·asin(√h) with R = 6378137 m,
		// the WGS-84 equatorial radius.
		double h = Math.pow(Math.sin((lat - lat0) / 2), 2) + Math.cos(lat) * Math.cos(lat0) * Math.pow(Math.sin((lng - lng0) / 2), 2);
		double expected = 2 * 6378137.0 * Math.asin(Math.sqrt(h));
		double dis = Double.parseDouble(m.group(3));
		// Must match the test's own haversine within a metre, and the geocoded point must lie less
		// than 1600 m from the location.
		assertEquals(expected, dis, 1.0);
		assertTrue(dis < 1600);
	}
}
