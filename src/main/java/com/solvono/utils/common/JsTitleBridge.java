package com.solvono.utils.common;

class JsTitleBridge {

	final WebActivity activity;

	JsTitleBridge(WebActivity activity) {
		super();
		this.activity = activity;
	}

}
