package com.solvono.utils.common;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.widget.ProgressBar;

@SuppressLint("Instantiatable")
public class ProgressWebView extends WebView {

	private ProgressBar progressBar;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	protected ProgressWebView() {
		super(null);
	}

}
