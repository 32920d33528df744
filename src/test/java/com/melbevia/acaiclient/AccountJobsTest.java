/*
 * Robolectric tests that drive the account screens through their views and check toasts, stored
 * preferences, the static login state and the records held by the test server. Each test builds
 * activities with Robolectric, clicks views, and waits with until on conditions that change later;
 * started follows the intent an activity launched so the next screen can be built from it. The
 * tests share the static Constant fields and the preferences files, so each one sets or checks
 * them explicitly.
 */
package com.melbevia.acaiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melbevia.acaiclient.constant.Constant;

/**
 * Jobs of the account: login, sign-up, password reset, QQ login and share, logout.
 */
public class AccountJobsTest extends JobTestBase {

	/**
	 * String.valueOf makes a null result comparable with assertEquals.
	 */
	private static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the same private preferences files the app writes, by name.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Opens the login screen from the home screen's "my" tab, as a user who is not logged in does. */
	private static LoginActivity openLogin() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.base_ll_MyInfo).performClick();
		// The login screen is built from the intent the home screen launched, so it sees the same
		// extras.
		return Robolectric.buildActivity(LoginActivity.class, started(home)).setup().get();
	}

	/** Asks for the SMS code on the sign-up/reset screen and gives back the code the backend issued. */
	private static String requestCode(RegisterPhoneActivity reg, final String phone) throws Exception {
		type(reg, R.id.registerPhone_et_phone, phone);
		reg.findViewById(R.id.register_phone_tv_getmessage).performClick();
		// The code is read back from the server by phone number, not from the screen.
		until(() -> server.smsCode(phone) != null);
		return server.smsCode(phone);
	}

	@Test
	public void loginKeepsCredentialsRegistersPushAndLogsInByItselfNextTime() throws Exception {
		final LoginActivity login = openLogin();
		// The push client id is stored later, so the test waits for it before logging in, in order
		// to compare it afterwards.
		until(() -> prefs("geTui").getString("clientId", "").length() > 0);
		final String clientId = prefs("geTui").getString("clientId", "");
		type(login, R.id.login_username, PHONE);
		type(login, R.id.login_password, PASSWORD);
		login.findViewById(R.id.login_bt_login).performClick();
		until(login::isFinishing);
		assertEquals("登录成功", toast());
		// The client id check below uses this same id as the key into the server's map.
		assertEquals("1", Constant.userId);
		assertEquals(PHONE, prefs("login").getString("username", ""));
		assertEquals(PASSWORD, prefs("login").getString("password", ""));
		// The server's map is read under its lock, the same lock the other tests use.
		until(() -> {
			synchronized (server) {
				return clientId.equals(server.clientIds.get("1"));
			}
		});
		// The push tag went to the push service; the backend gets a tag only for a stored "village".
		until(() -> prefs("geTui").getBoolean("hadSetClientId", false));
		assertTrue(prefs("geTui").getBoolean("hadSetGeTuiTag", false));

		// The next open, in a new process: the saved credentials log in by themselves.
		Constant.userId = "";
		// With the static id cleared, only the saved preferences can log the user in, which the
		// finishing screen and the returned id confirm.
		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		until(again::isFinishing);
		assertEquals("1", Constant.userId);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndSurvivesTheKeyboard() throws Exception {
		LoginActivity login = openLogin();
		View button = login.findViewById(R.id.login_bt_login);
		// Empty fields are checked in order, username then password, each with its own toast.
		button.performClick();
		assertEquals("请输入用户名", toast());
		type(login, R.id.login_username, PHONE);
		button.performClick();
		assertEquals("请输入密码", toast());
		type(login, R.id.login_password, "654321");
		button.performClick();
		// A wrong password keeps the user logged out and the screen open.
		until(() -> "密码错误".equals(toast()));
		assertEquals("", Constant.userId);
		assertFalse(login.isFinishing());

		// The keyboard opens: the layout shrinks, and the scroll view moves and stops scrolling.
		View layout = login.findViewById(R.id.layout);
		// Laying the root out at half height makes onSizeChanged fire, as when the keyboard opens.
		layout.layout(0, 0, layout.getWidth(), layout.getHeight() / 2);
		// Lets any delayed reaction posted on the main looper run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View scrollView = login.findViewById(R.id.scrollView);
		// A down event returning false shows the scroll view no longer takes touches.
		assertFalse(scrollView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		assertFalse(login.isFinishing());
	}

	@Test
	public void signUpSendsTheCodeCountsDownAndCreatesTheAccount() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		// The countdown ticks only in a visible window, as on a device: Robolectric marks windows so on request.
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
		final RegisterPhoneActivity reg;
		try {
			reg = Robolectric.buildActivity(RegisterPhoneActivity.class, started(login)).setup().get();
		} finally {
			// Cleared in finally so later tests get normal windows even if setup throws.
			System.clearProperty("robolectric.areWindowsMarkedVisible");
		}
		String phone = "13977110001";
		String code = requestCode(reg, phone);
		final TextView chron = (TextView) reg.findViewById(R.id.chron);
		until(() -> chron.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Any value from 50 to 59 passes, so the exact tick timing does not matter.
		assertTrue(chron.getText().toString(), chron.getText().toString().matches("5\\d秒后可以重新获取短信"));

		type(reg, R.id.register_phone_pw, "abc123");
		// Builds a wrong four-digit code by adding one modulo 10000: 0427 becomes 0428, and 9999
		// wraps to 0000.
		type(reg, R.id.registerPhone_et_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		reg.findViewById(R.id.register_phone_tv_sumbit).performClick();
		until(() -> "无效验证码。".equals(toast()));

		type(reg, R.id.registerPhone_et_code, code);
		reg.findViewById(R.id.register_phone_tv_sumbit).performClick();
		until(reg::isFinishing);
		assertEquals("短信验证成功", toast());
		// After sign-up, the screen opens home.
		assertEquals(HomeActivity.class.getName(), started(reg).getComponent().getClassName());
		synchronized (server) {
			// The new account is looked up by the id the app stored, so the server and the client
			// must agree on it.
			JSONObject user = server.users.get(Constant.userId);
			assertEquals(phone, user.getString("phoneNum"));
			assertEquals("abc123", user.getString("password"));
		}
	}

	@Test
	public void signUpRefusesBadNumberRegisteredNumberAndShortPassword() throws Exception {
		RegisterPhoneActivity reg = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
		View getCode = reg.findViewById(R.id.register_phone_tv_getmessage);
		type(reg, R.id.registerPhone_et_phone, "12345");
		getCode.performClick();
		// A malformed number is refused with the text of a string resource.
		assertEquals(reg.getString(R.string.tip1), toast());
		type(reg, R.id.registerPhone_et_phone, PHONE);
		getCode.performClick();
		// A registered number is refused by the backend, and the reply is shown in a dialog, not a
		// toast.
		until(() -> dialogText().contains("手机号已注册"));
		type(reg, R.id.register_phone_pw, "12345");
		reg.findViewById(R.id.register_phone_tv_sumbit).performClick();
		// Checked at once, with no wait, so the short password is refused synchronously.
		assertEquals("请输入至少六位密码", toast());
	}

	@Test
	public void resetPasswordWithHintsSetsTheNewPassword() throws Exception {
		String phone = "13977110002";
		// Seeds a user directly on the server under the server's lock.
		synchronized (server) {
			JSONObject user = new JSONObject();
			user.put("userId", "a11-reset");
			user.put("phoneNum", phone);
			user.put("password", "oldpw1");
			server.users.put("a11-reset", user);
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_findPassWord).performClick();
		final RegisterPhoneActivity reg = Robolectric.buildActivity(RegisterPhoneActivity.class, started(login)).setup().get();
		EditText phoneField = (EditText) reg.findViewById(R.id.registerPhone_et_phone);
		EditText pwField = (EditText) reg.findViewById(R.id.register_phone_pw);
		// In reset mode, the fields start empty and show reset-specific hints.
		assertEquals("", phoneField.getText().toString());
		assertEquals("请输入注册手机号", phoneField.getHint().toString());
		assertEquals("请设置新密码", pwField.getHint().toString());

		type(reg, R.id.registerPhone_et_phone, "13977110003");
		reg.findViewById(R.id.register_phone_tv_getmessage).performClick();
		// Reset needs a registered number, the opposite of sign-up.
		until(() -> dialogText().contains("手机号未注册"));

		String code = requestCode(reg, phone);
		// Appending to the empty field gives the same text as setting it.
		pwField.append("newpw1");
		type(reg, R.id.registerPhone_et_code, code);
		reg.findViewById(R.id.register_phone_tv_sumbit).performClick();
		until(reg::isFinishing);
		assertEquals("修改成功", toast());
		synchronized (server) {
			// The password has changed on the server under the seeded id.
			assertEquals("newpw1", server.users.get("a11-reset").getString("password"));
		}
	}

	@Test
	public void qqLoginKeepsNicknameAndPictureAndShareSucceeds() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.loginActi_share).performClick();
		// Sharing reports success through a toast.
		until(() -> "分享成功".equals(toast()));

		login.findViewById(R.id.qqLogin).performClick();
		until(login::isFinishing);
		Intent home = started(login);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Third-party login stores a nickname with a fixed prefix and a picture url in
		// preferences.
		until(() -> prefs("qqInfo").getString("nickName", "").startsWith("QQ用户"));
		assertNotEquals("", prefs("qqInfo").getString("picUrl", ""));
	}

	@Test
	public void logoutClearsCredentialsAndOpensLogin() throws Exception {
		Constant.userId = "1";
		Constant.isLogin = true;
		// Starts already logged in by setting the static state and the saved credentials directly.
		prefs("login").edit().putString("username", PHONE).putString("password", PASSWORD).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.base_ll_MyInfo).performClick();
		// the page's own loads end here, not in the next test
		final ListView homeList = (ListView) home.findViewById(R.id.home_lv);
		// Waits until the home list has more than two rows and the profile shows a phone number,
		// so the page's loads have finished.
		until(() -> homeList.getAdapter().getCount() > 2 && ((TextView) home.findViewById(R.id.per_info_phoneNum)).length() > 0);
		home.findViewById(R.id.per_info_bt_logoutUser).performClick();
		// Logout is synchronous: the static state and the saved credentials are already cleared
		// right after the click.
		assertEquals("", Constant.userId);
		assertFalse(Constant.isLogin);
		assertEquals("", prefs("login").getString("username", ""));
		assertEquals("", prefs("login").getString("password", ""));
		Intent next = started(home);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen that opens does not log in by itself.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// One second on the main looper gives an automatic login time to run, if it were going to.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(login.isFinishing());
	}
}
