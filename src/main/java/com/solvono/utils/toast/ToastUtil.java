/*
 * Shows a string resource as a toast from any thread: each call starts a thread that posts to a
 * main-looper handler, and one static Toast is reused under toastLock.
 */
package com.solvono.utils.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	static Handler mainHandler = new Handler(Looper.getMainLooper());
	static Toast toast = null;
	static Object toastLock = new Object();

	public static void showToast(Context context, int resId) {
		// Duration 0 equals Toast.LENGTH_SHORT.
		showToastWithDuration(context.getApplicationContext(), resId, 0);
	}

	public static void showToastWithDuration(Context context,
			final int resId, int duration) {
		(new Thread(new ShowToastTask(resId, duration, context))).start();
	}
}
