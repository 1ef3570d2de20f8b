/*
 * Page callbacks for WebActivity: fetches the document title when none was supplied, and keeps
 * link navigation in the same WebView.
 */
package com.solvono.utils.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvono.utils.text.StringUtils;

class WebPageClient extends WebViewClient {
	final WebActivity activity;

	WebPageClient(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (StringUtils.isEmpty(activity.title)) {
			// A page with no title element makes this script throw, so no title is set.
			view.loadUrl("javascript:window.getTitle.onGetTitle(document.getElementsByTagName('title')[0].innerHTML);");
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.startsWith("tel:")) {
			view.loadUrl(url);
		}
		return true;
	}
}
