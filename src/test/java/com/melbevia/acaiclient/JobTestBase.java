package com.melbevia.acaiclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.AcaiServer;

import com.melbevia.acaiclient.application.CrashApplication;
import com.melbevia.acaiclient.constant.Constant;

/**
 * Starts the backend stand-in once, on a free port, and points the app at it before the app's
 * Constant class is first read; each job test then drives the app's own screens against it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	protected static final AcaiServer server = AcaiServer.start(0);
	static {
		System.setProperty("acai.server", server.getBaseUrl());
	}

	/** The seeded user of the backend's data file. */
	protected static final String PHONE = "13800000000";
	protected static final String PASSWORD = "123456";

	@Before
	public void resetAppState() {
		Constant.userId = "";
		Constant.isLogin = false;
		CrashApplication.lati = "";
		CrashApplication.lont = "";
	}

	/** Idles the main looper until the condition holds, letting the app's threads reach the backend. */
	protected static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("the screen did not reach the expected state");
	}

	/** All the text that a view tree shows. */
	protected static String textOf(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	protected static String screenText(Activity activity) {
		return textOf(activity.getWindow().getDecorView());
	}

	/** The text of the latest dialog that is showing, or "" when none is. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? textOf(dialog.getWindow().getDecorView()) : "";
	}

	/** The activity that the given one started last. */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
