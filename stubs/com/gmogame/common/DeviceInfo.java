/*
 * Stand-in for the game-platform SDK's DeviceInfo (com.gmogame.common), which cannot be had here.
 * The SIM operator comes from TelephonyManager; the channel id and the exclusion lists come from
 * Config.params: channel=[id], excode=[level,...], exfee=[fee,...].
 */
package com.gmogame.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;

public class DeviceInfo {
	public String simOperator;

	public static DeviceInfo get(Context context) {
		DeviceInfo info = new DeviceInfo();
		TelephonyManager telephony = (TelephonyManager) context.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		info.simOperator = Utils.toSafeString(telephony.getSimOperator());
		return info;
	}

	public String getChannelId() {
		return Utils.toSafeString(Utils.substringBetween(Config.params, "channel=[", "]"));
	}

	public boolean isExcludedCode(String code) {
		return isListed("excode=[", code);
	}

	public boolean isExcludedFee(String fee) {
		return isListed("exfee=[", fee);
	}

	private static boolean isListed(String key, String value) {
		String list = Utils.toSafeString(Utils.substringBetween(Config.params, key, "]"));
		return !list.isEmpty() && Arrays.asList(list.split(",")).contains(value);
	}
}
