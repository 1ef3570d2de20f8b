/*
 * Stand-in for the game-platform SDK's network helper com.gmogame.a.j: c(context) gives the proxy
 * that the current mobile network names, or null, so that the JVM's own proxy settings apply.
 */
package com.gmogame.a;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Proxy;

@SuppressWarnings("deprecation")
public class j {
	public static Proxy c(Context context) {
		String host = android.net.Proxy.getHost(context);
		int port = android.net.Proxy.getPort(context);
		if (host == null || host.length() == 0 || port <= 0) {
			return null;
		}
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
	}
}
