package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * Stand-in for the Tencent (QQ) open SDK's entry point (a sign-in service is not rebuilt): login
 * signs in at once, without the QQ app, with an open id and tokens made up for each call, and
 * answers the listener on the main thread with them.
 */
public class Tencent {
	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openId = hex(32);
		final String accessToken = hex(32);
		token.setOpenId(openId);
		token.setAccessToken(accessToken);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("msg", "");
					response.put("openid", openId);
					response.put("access_token", accessToken);
					response.put("pay_token", hex(32));
					response.put("pfkey", hex(32));
					response.put("pf", "openmobile_android");
					response.put("expires_in", 7776000);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
					return;
				}
				listener.onComplete(response);
			}
		});
		return 0;
	}

	/** The sign-in never leaves the app, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public QQToken getQQToken() {
		return token;
	}

	static String hex(int length) {
		Random r = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append("0123456789ABCDEF".charAt(r.nextInt(16)));
		}
		return sb.toString();
	}
}
