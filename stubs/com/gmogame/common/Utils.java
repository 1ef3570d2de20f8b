/*
 * Stand-in for the game-platform SDK's Utils (com.gmogame.common), which cannot be had here.
 * Reports go to the log, as the platform server cannot be had.
 */
package com.gmogame.common;

import android.os.Build;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String toSafeString(String str) {
		return str == null ? "" : str;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** The text between the first open and the next close after it; null when either is missing. */
	public static String substringBetween(String str, String open, String close) {
		if (str == null || open == null || close == null) {
			return null;
		}
		int start = str.indexOf(open);
		if (start < 0) {
			return null;
		}
		int end = str.indexOf(close, start + open.length());
		return end < 0 ? null : str.substring(start + open.length(), end);
	}

	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	public static String getDateStamp() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	public static String getTimeStamp() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	/** "arm", "x86" or "mips" by the device's first ABI, else the ABI itself. */
	public static String getCpuArch() {
		String abi = toSafeString(Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI);
		for (String arch : new String[] { "arm", "x86", "mips" }) {
			if (abi.startsWith(arch)) {
				return arch;
			}
		}
		return abi;
	}

	public static void reportEvent(String event, String value) {
		LogUtil.d("report", "event " + event + ": " + value);
	}

	public static void reportPayResult(int result, String userId, String serverId, String fee,
			String payType, String reason, String extra, String channel) {
		LogUtil.d("report", "pay result=" + result + " user=" + userId + " server=" + serverId
				+ " fee=" + fee + " type=" + payType + " reason=" + reason + " extra=" + extra
				+ " channel=" + channel);
	}
}
