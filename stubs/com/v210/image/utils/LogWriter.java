package com.v210.image.utils;

import android.util.Log;

/**
 * Stand-in for the image helpers' debug log: writes to the Android log.
 */
public class LogWriter {
	public static void d(String msg) {
		Log.d("LogWriter", msg);
	}
}
