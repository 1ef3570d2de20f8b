/*
 * Chrome client that mirrors page load progress onto the ProgressWebView's bar: shown with the
 * percentage while loading, hidden once progress reaches 100.
 */
package com.solvono.utils.common;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
	final ProgressWebView webView;

	WebProgressClient(ProgressWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Only exactly 100 hides the bar; 99 keeps it visible and set to 99.
		if (newProgress == 100) {
			webView.progressBar.setVisibility(View.GONE);
		} else {
			webView.progressBar.setVisibility(View.VISIBLE);
			webView.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
