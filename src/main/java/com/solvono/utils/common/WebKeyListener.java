/*
 * Makes the back key step back through WebView history before it closes the activity, as the left
 * button does.
 */
package com.solvono.utils.common;

import android.view.KeyEvent;
import android.view.View;

class WebKeyListener implements View.OnKeyListener {
	final WebActivity activity;

	WebKeyListener(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Acts only on the key-up event; the back key's down event and all other keys return false
		// and go on to default handling.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			} else {
				activity.clearWebCache();
				activity.finish();
			}
			consumed = true;
		}
		return consumed;
	}
}
