/*
 * Plain stand-in for the app-protection packer's loader com.secneo.mmb.Helper: there is no packed
 * code to load here, so install only logs.
 */
package com.secneo.mmb;

import android.app.Application;
import android.util.Log;

public class Helper {
	public static void install(Application application) {
		Log.i("Helper", "install " + application.getPackageName());
	}
}
