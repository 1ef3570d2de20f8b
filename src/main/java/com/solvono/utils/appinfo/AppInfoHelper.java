/*
 * Reads values the app declares as manifest meta-data, plus the SIM's IMSI, and returns them as
 * strings or codes that UpdateApi.addCommonParams sends with every request. Each meta-data getter
 * falls back to a fixed default when the lookup throws.
 */
package com.solvono.utils.appinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.solvono.utils.text.StringUtils;

@SuppressWarnings("deprecation")
public class AppInfoHelper {
	@SuppressLint("DefaultLocale")
	public static String getSvid(Context context) {
		String svid = "01";
		try {
			svid = String.format("%02d", context.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(
							context.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getInt("PARAM_SVID", 1));
		} catch (Exception e) {

		}
		return svid;
	}

	/**
	 * A missing key yields "" rather than null, through StringUtils.nullToEmpty; lookup failures
	 * are printed and also return "".
	 */
	public static String getMetaString(Context context, String key) {
		String value = "";
		try {
			value = StringUtils.nullToEmpty(context.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(
							context.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Returns PARAM_VTID as an unpadded decimal string; an absent key or any failure returns
	 * "9516".
	 */
	public static String getVtid(Context context) {
		String vtid = "9516";
		try {
			vtid = String.valueOf(context.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(
							context.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getInt("PARAM_VTID", 9516));
		} catch (Exception e) {

		}
		return vtid;
	}

	/*
	 * 根据IMSI取得当前SIM卡的运营商类型
	 * 
	 * @return 1:中国移动 2:中国联通 3:中国电信 -1:未知
	 */
	public static int getOperatorType(Context context) {
		int opType = -1;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		// When no IMSI is available this returns null and the result stays -1; an IMSI matching
		// none of the listed prefixes also returns -1.
		String IMSI = telephonyManager.getSubscriberId();

		if (IMSI != null) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
					|| IMSI.startsWith("46007")) {
				// 中国移动
				opType = 1;
			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
				// 中国联通
				opType = 2;
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
				// 中国电信
				opType = 3;
			}
		}
		return opType;
	}
}
