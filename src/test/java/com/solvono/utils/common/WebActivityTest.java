/*
 * Robolectric tests of WebActivity: setUp starts it with a url and a landscape screenType, and
 * each test drives the shadow WebView's clients, bridge and download listener by hand, then checks
 * the loaded url, title, progress bar and started intents.
 */
package com.solvono.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.xl.shoot.xq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private WebActivity activity;
	private ShadowWebView web;

	@Before
	public void setUp() {
		// started as the update dialog's type-5 button starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra("url", "http://api.game-api.example:9070/m/news.jsp");
		intent.putExtra("screenType", "landscape");
		activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		// The shadow records loaded urls and exposes the installed clients and JavaScript
		// interfaces.
		web = shadowOf(activity.webView);
	}

	@Test
	public void loadsTheUrlWithCommonParamsInLandscape() {
		String loaded = web.getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith("http://api.game-api.example:9070/m/news.jsp?"));
		// Common query parameters are appended after the question mark; netType is only checked to
		// be present.
		assertTrue(loaded, loaded.contains("vtid=9516") && loaded.contains("svid=01") && loaded.contains("netType="));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void pageTitleReachesTheTitleViewThroughTheBridge() {
		web.getWebViewClient().onPageFinished(activity.webView, web.getLastLoadedUrl());
		// Finishing a page makes the activity load a javascript: url that hands the title to the
		// getTitle interface.
		assertTrue(web.getLastLoadedUrl().startsWith("javascript:window.getTitle.onGetTitle("));
		((JsTitleBridge) web.getJavascriptInterface("getTitle")).onGetTitle("Notice");
		// The title update is posted to the main looper, so it shows only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Notice", activity.titleView.getText().toString());
	}

	@Test
	public void progressBarFollowsLoadingAndHidesWhenLoaded() {
		web.getWebChromeClient().onProgressChanged(activity.webView, 40);
		assertEquals(View.VISIBLE, activity.webView.progressBar.getVisibility());
		assertEquals(40, activity.webView.progressBar.getProgress());
		web.getWebChromeClient().onProgressChanged(activity.webView, 100);
		assertEquals(View.GONE, activity.webView.progressBar.getVisibility());
		// The bar's y in its AbsoluteLayout params tracks the scroll offset, 30 here.
		activity.webView.scrollTo(0, 30); // the bar follows the page
		assertEquals(30, ((AbsoluteLayout.LayoutParams) activity.webView.progressBar.getLayoutParams()).y);
	}

	@Test
	public void telLinksAreNotLoadedAndDownloadsOpenTheViewer() {
		String before = web.getLastLoadedUrl();
		web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "tel:10086");
		// An unchanged last url shows the tel: link was handled without loading it.
		assertEquals(before, web.getLastLoadedUrl());

		web.getDownloadListener().onDownloadStart("http://api.game-api.example:9070/m/plane.apk", "", "", "", 1);
		// The download starts an ACTION_VIEW activity instead of being fetched in the page.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
	}

	@Test
	public void backButtonClosesTheScreenWithoutHistory() {
		activity.findViewById(R.id.left_button).performClick();
		// With no page history, the left button finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
