/*
 * Stand-in for the game-platform SDK's PayCounter (com.gmogame.common): counts the successful and
 * failed payments of each pay type in SharedPreferences "pay_counter" (keys success_N, failure_N).
 */
package com.gmogame.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PayCounter {
	private final SharedPreferences prefs;

	private PayCounter(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("pay_counter", Context.MODE_PRIVATE);
	}

	public static PayCounter getInstance(Context context) {
		return new PayCounter(context);
	}

	public void addSuccess(int type) {
		add("success_" + type);
	}

	public void addFailure(int type) {
		add("failure_" + type);
	}

	private void add(String key) {
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}
}
