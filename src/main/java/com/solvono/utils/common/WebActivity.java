/*
 * Shows a URL passed in the launching intent inside a ProgressWebView with a title bar and two
 * buttons. onCreate reads the url, title and screenType extras, appends the common request
 * parameters, loads the page and wires up the listener classes. Each listener is built with this
 * activity so it can reach its package-visible fields. The back key and the left button step back
 * through history, or clear the cache and finish; the right button reloads. Without a title extra,
 * the page's own title is fetched through the getTitle JavaScript bridge.
 */
package com.solvono.utils.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.solvono.utils.log.AppLogger;
import com.solvono.utils.text.StringUtils;
import com.solvono.utils.update.UpdateApi;
import com.xl.shoot.xq.R;

@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale", "CommitPrefEdits" })
public class WebActivity extends Activity {
	private static AppLogger LOG = AppLogger.getLogger(WebActivity.class);

	ProgressWebView webView;
	TextView titleView;
	private Button leftButton;
	private Button rightButton;
	String title;
	private String url;
	private String screenType;

	// Created during construction on the main thread, so tasks posted from JavaScript bridge
	// threads run on the UI thread.
	Handler handler = new Handler();

	public void bindKeyListener() {
		webView.setOnKeyListener(new WebKeyListener(this));
	}

	public void bindLongClickListener() {
		webView.setOnLongClickListener(new WebLongClickListener(this));
	}

	public void bindLeftButton() {
		leftButton.setOnClickListener(new WebBackClickListener(this));
	}

	public void bindRightButton() {
		rightButton.setOnClickListener(new WebReloadClickListener(this));
	}

	public void bindWebClient() {
		webView.setWebViewClient(new WebPageClient(this));
	}

	public void bindDownloadListener() {
		webView.setDownloadListener(new WebDownloadListener(this));
	}

	// Runs just before finishing, once back history is used up, so the next page opened starts
	// without cached content, history or form data.
	public void clearWebCache() {
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();

		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_web);

		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		screenType = getIntent().getStringExtra("screenType");

		// Any other value, including a missing extra, locks the screen to portrait.
		if ("landscape".equals(screenType)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		try {
			url = UpdateApi.appendParams(this, url);
			LOG.info("WebView load url:" + url);
			webView = (ProgressWebView) findViewById(R.id.webview);
			leftButton = (Button) findViewById(R.id.left_button);
			rightButton = (Button) findViewById(R.id.right_button);
			titleView = (TextView) findViewById(R.id.title);
			webView.setFocusable(true);
			webView.loadUrl(url);
			webView.getSettings().setJavaScriptEnabled(true);
			bindKeyListener();
			bindWebClient();
			bindDownloadListener();
			webView.addJavascriptInterface(new JsTitleBridge(this),
					"getTitle");
			webView.addJavascriptInterface(new JsAppBridge(this),
					"dshine");
			bindLeftButton();
			bindRightButton();
			bindLongClickListener();

			if (!StringUtils.isEmpty(title)) {
				titleView.setText(title);
			}
		} catch (Exception e) {

			LOG.error(e);
		}
	}
}
