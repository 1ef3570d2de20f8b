/*
 * Stand-in for the game-platform SDK's LogUtil (com.gmogame.common): writes to android.util.Log.
 */
package com.gmogame.common;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "gmogame";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, Throwable e) {
		Log.e(tag, "", e);
	}

	public static void print(String msg) {
		Log.d(TAG, msg);
	}

	public static void printException(Throwable e) {
		Log.e(TAG, "", e);
	}
}
