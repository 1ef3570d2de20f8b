/*
 * Page scripts call window.getTitle.onGetTitle with the title; such calls arrive off the UI
 * thread, so the title is posted as a ShowTitleTask to the activity's handler.
 */
package com.solvono.utils.common;

import android.webkit.JavascriptInterface;

class JsTitleBridge {

	final WebActivity activity;

	JsTitleBridge(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@JavascriptInterface
	public void onGetTitle(String title) {
		activity.handler.post(new ShowTitleTask(activity, title));
	}

}
