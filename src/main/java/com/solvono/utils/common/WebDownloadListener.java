/*
 * Sends downloads started in the WebView to whatever app handles an ACTION_VIEW intent for the
 * URL, instead of downloading in the page.
 */
package com.solvono.utils.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.solvono.utils.text.StringUtils;

class WebDownloadListener implements DownloadListener {
	final WebActivity activity;

	WebDownloadListener(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// Only URLs starting with "http", which includes https, are handed off; a null URL becomes
		// "" and is ignored like any other scheme.
		if (StringUtils.nullToEmpty(url).indexOf("http") == 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		}
	}
}
