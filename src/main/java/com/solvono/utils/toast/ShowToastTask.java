/*
 * Runs on a short-lived background thread and only posts a ShowToastOnMainTask to the main-looper
 * handler, where the Toast is built.
 */
package com.solvono.utils.toast;

import android.content.Context;

class ShowToastTask implements Runnable {
	private final int textResId;
	private final int duration;
	private final Context context;

	ShowToastTask(int textResId, int duration, Context context) {
		super();
		this.textResId = textResId;
		this.duration = duration;
		this.context = context;
	}

	@Override
	public void run() {
		ToastUtil.mainHandler.post(new ShowToastOnMainTask(this, textResId, duration,
				context));
	}

}
