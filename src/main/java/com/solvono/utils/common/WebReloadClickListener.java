/*
 * Right-button handler that reloads the current page in the activity's WebView.
 */
package com.solvono.utils.common;

import android.view.View;

class WebReloadClickListener implements View.OnClickListener {

	final WebActivity activity;

	WebReloadClickListener(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.reload();
	}
}
