/*
 * Holds the WebActivity that registers it as the JavaScript object named dshine.
 */
package com.solvono.utils.common;

class JsAppBridge {

	final WebActivity activity;

	JsAppBridge(WebActivity activity) {
		super();
		this.activity = activity;
	}

}
