/*
 * Stand-in for the game-platform SDK's request settings com.gmogame.a.n: i is the connect and read
 * timeout in ms, s holds extra request params (empty unless the game sets some).
 */
package com.gmogame.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class n {
	private static n instance;

	public int i = 30000;

	public Map<String, Object> s = new HashMap<String, Object>();

	public static synchronized n b(Context context) {
		if (instance == null) {
			instance = new n();
		}
		return instance;
	}
}
