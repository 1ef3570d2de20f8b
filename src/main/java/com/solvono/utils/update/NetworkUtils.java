/*
 * Classifies the active network: getNetworkType maps it to the numbered classes in its Javadoc,
 * and isNetworkAvailable only checks for a connected network. Both go through getActiveNetwork, so
 * a missing connectivity service reads the same as no network.
 */
package com.solvono.utils.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

@SuppressWarnings("deprecation")
public class NetworkUtils {
	/**
	 * @return 0:none or unknown 1:2G 2:3G 3:4G and later 4:WiFi
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// No active network and a network that is not yet connected both give 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 4;
		}
		// Any transport other than Wi-Fi or mobile, such as Ethernet, also gives 0.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		// Mobile subtypes are grouped by generation; for example NETWORK_TYPE_UMTS gives 2 and
		// NETWORK_TYPE_LTE gives 3.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 1;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return 2;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_IWLAN:
		case TelephonyManager.NETWORK_TYPE_NR:
			return 3;
		// Unknown or unlisted subtypes give 0, the same as no network.
		default:
			return 0;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
