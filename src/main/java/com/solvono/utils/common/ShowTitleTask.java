/*
 * Sets a fixed title on the activity's title view when run; views need the UI thread.
 */
package com.solvono.utils.common;

class ShowTitleTask implements Runnable {
	final WebActivity activity;
	private final String title;

	ShowTitleTask(WebActivity activity, String title) {
		super();
		this.activity = activity;
		this.title = title;
	}

	@Override
	public void run() {
		activity.titleView.setText(title);
	}
}
