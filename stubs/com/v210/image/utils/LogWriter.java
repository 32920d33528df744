package com.v210.image.utils;

import android.util.Log;

/**
 * Stand-in for the v210 image library's debug log: writes to the Android log.
 */
public class LogWriter {
	public static void d(String msg) {
		Log.d("LogWriter", msg);
	}
}
