/*
 * Consumes every long press on the WebView by returning true, so the view's own long-press
 * handling does not run.
 */
package com.solvono.utils.common;

import android.view.View;

class WebLongClickListener implements View.OnLongClickListener {

	final WebActivity activity;

	WebLongClickListener(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
