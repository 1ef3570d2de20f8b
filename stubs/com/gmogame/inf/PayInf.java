/*
 * Stand-in for the game-platform SDK's PayInf (com.gmogame.inf): exit() releases the platform
 * before the game exits; here there is nothing to release, so it logs.
 */
package com.gmogame.inf;

import com.gmogame.common.LogUtil;

public class PayInf {
	public static void exit() {
		LogUtil.print("PayInf exit");
	}
}
