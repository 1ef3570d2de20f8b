/*
 * Holds the update and result-report endpoints. Both are built once, at class initialization, from
 * debugMode, so changing debugMode at run time does not change them.
 */
package com.solvono.utils.common;

public class ServerConfig {
	public static boolean debugMode = false;
	public final static String updateUrl = (debugMode ? "http://test.game-api.example:9070/m/"
			: "http://api.game-api.example:9070/m/") + "plane/u.jsp";

	public final static String updateCheckUrl = (debugMode ? "http://test.game-api.example:9070/m/"
			: "http://api.game-api.example:9070/m/") + "plane/uu.jsp";
}
