package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

/**
 * Stand-in for the Getui push SDK: its entry point. initialize hands the app a client id the way
 * the push service does, as a broadcast to the app's own receiver (action 10002, "clientid");
 * setTag answers 0 (success). It reaches no push server.
 */
public class PushManager {
	private static PushManager instance;

	/** Made up once for this instance, as the service gives each install its own id. */
	private final String clientId;

	private PushManager() {
		StringBuilder sb = new StringBuilder();
		Random r = new Random();
		for (int i = 0; i < 32; i++) {
			sb.append(Integer.toHexString(r.nextInt(16)));
		}
		clientId = sb.toString();
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("com.igexin.sdk.action.PUSH");
				intent.setPackage(context.getPackageName());
				intent.putExtra("action", 10002);
				intent.putExtra("clientid", clientId);
				context.sendBroadcast(intent);
			}
		});
	}

	public int setTag(Context context, Tag[] tags) {
		return 0;
	}
}
