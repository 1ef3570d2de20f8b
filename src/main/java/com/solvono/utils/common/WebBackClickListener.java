/*
 * Left-button handler: steps back in the WebView's history, or, when none remains, clears the web
 * cache and closes the activity, matching WebKeyListener.
 */
package com.solvono.utils.common;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {

	final WebActivity activity;

	WebBackClickListener(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
			activity.clearWebCache();
			activity.finish();
		}
	}
}
