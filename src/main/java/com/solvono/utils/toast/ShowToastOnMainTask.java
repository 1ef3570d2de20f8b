/*
 * Runs on the main looper and shows one shared Toast. The first call creates it from the
 * application context; later calls change its text and duration and show it again, so a new
 * message replaces the current one.
 */
package com.solvono.utils.toast;

import android.content.Context;
import android.widget.Toast;

class ShowToastOnMainTask implements Runnable {
	final ShowToastTask task;
	private final int textResId;
	private final int duration;
	private final Context context;

	ShowToastOnMainTask(ShowToastTask task, int textResId, int duration,
			Context context) {
		super();
		this.task = task;
		this.textResId = textResId;
		this.duration = duration;
		this.context = context;
	}

	@Override
	public void run() {
		// reuse a single toast so repeated messages replace each other
		synchronized (ToastUtil.toastLock) {
			if (ToastUtil.toast != null) {
				ToastUtil.toast.setText(textResId);
				ToastUtil.toast.setDuration(duration);
			} else {
				ToastUtil.toast = Toast.makeText(context.getApplicationContext(),
						textResId, duration);
			}
			ToastUtil.toast.show();
		}
	}
}
