/*
 * Talks to the update server. Every request gets the common parameters from addCommonParams and
 * goes through requestWithRetry, which returns the raw response body. fetchUpdateInfo turns the
 * JSON reply from the update URL into an UpdateInfo, and reportResult posts an outcome to the
 * check URL. appendParams adds the same common parameters to a page URL for WebActivity. Network
 * failures come back as an empty response rather than an exception.
 */
package com.solvono.utils.update;

import android.content.Context;

import com.gmogame.a.j;
import com.gmogame.a.n;
import com.solvono.utils.appinfo.AppInfoHelper;
import com.solvono.utils.common.ServerConfig;
import com.solvono.utils.log.AppLogger;
import com.solvono.utils.text.StringUtils;
import com.solvono.utils.model.UpdateInfo;
import com.xl.shoot.xq.R;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApi {
	private static AppLogger LOG = AppLogger.getLogger(UpdateApi.class);

	/**
	 * Returns null when the request failed or the body was empty. Every key is read with
	 * getString, so a reply missing any key throws JSONException. Empty numeric fields become 0,
	 * but a non-numeric one throws NumberFormatException. Empty button texts fall back to the
	 * update_now and update_next strings.
	 */
	public static UpdateInfo fetchUpdateInfo(Context context, int type)
			throws JSONException {
		JSONObject jsonObject = null;
		UpdateInfo info = new UpdateInfo();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("reqType", type);
		String result = requestWithRetry(context, ServerConfig.updateUrl,
				params);
		if (StringUtils.isEmpty(result)) {
			info = null;
		} else {
			jsonObject = new JSONObject(result);
			info.setUrl(jsonObject.getString("url"));
			info.setLeftBtnText(StringUtils.defaultIfEmpty(
					jsonObject.getString("leftBtnTxt"),
					context.getString(R.string.update_now)));
			info.setRightBtnText(StringUtils.defaultIfEmpty(
					jsonObject.getString("rightBtnTxt"),
					context.getString(R.string.update_next)));
			info.setFileSize(Long.parseLong(StringUtils.defaultIfEmpty(
					jsonObject.getString("fileSize"), "0")));
			info.setMd5(jsonObject.getString("md5"));
			info.setSaveName(jsonObject.getString("saveName"));
			info.setTitle(jsonObject.getString("title"));
			info.setUpdateLog(jsonObject.getString("updateLog"));
			info.setCheckId(jsonObject.getString("checkId"));
			info.setUpdateType(Integer.parseInt(StringUtils.defaultIfEmpty(
					jsonObject.getString("updateType"), "0")));
			info.setVersionCode(Integer.parseInt(StringUtils.defaultIfEmpty(
					jsonObject.getString("versionCode"), "0")));
			info.setVersionName(jsonObject.getString("versionName"));
			info.setDownNet(Integer.parseInt(StringUtils.defaultIfEmpty(
					jsonObject.getString("downNet"), "0")));
		}
		return info;
	}

	/**
	 * Joins the parameters the same way buildQueryUrl does, but uses only the common ones. The
	 * final replace removes the "&" right after a newly added "?": "/page" becomes
	 * "/page?&vtid=9516…" and then "/page?vtid=9516…". A URL that already has "?x=1" gets
	 * "&key=value" pairs after it.
	 */
	public static String appendParams(Context context, String url) {
		StringBuilder sBuilder = new StringBuilder(url);
		if (sBuilder.indexOf("?") < 0) {
			sBuilder.append('?');
		}
		Map<String, Object> params = addCommonParams(context, null);
		for (String key : params.keySet()) {
			sBuilder.append('&');
			sBuilder.append(key);
			sBuilder.append('=');
			sBuilder.append(String.valueOf(params.get(key)));
		}
		return sBuilder.toString().replace("?&", "?");
	}

	/**
	 * Makes up to three attempts, one second apart, and returns the first response body. After
	 * three failures, or if the wait is interrupted, it returns "". Each attempt's connection is
	 * disconnected in the finally block. The params map passed in is modified, because
	 * addCommonParams adds to it.
	 */
	public static String requestWithRetry(Context context, String url,
			Map<String, Object> params) {
		HttpURLConnection conn = null;
		params = addCommonParams(context, params);
		LOG.info("URL:" + buildQueryUrl(url, params));
		int retry = 0;
		int retryTimes = 3;
		String response = "";
		while (retry < retryTimes) {
			try {
				conn = HttpHelper.openConnection(url, params, null,
						j.c(context), n.b(context).i);
				response = HttpHelper.readResponse(conn.getInputStream());
				LOG.info(response);
				break;
			} catch (Exception e) {
				retry++;
				LOG.error(e);
				if (retry >= retryTimes) {
					break;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ie) {
						break;
					}
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return StringUtils.nullToEmpty(response);
	}

	/**
	 * requestWithRetry calls this only to log the full request; parameter order follows the
	 * HashMap's iteration order.
	 */
	public static String buildQueryUrl(String url, Map<String, Object> params) {

		StringBuilder sBuilder = new StringBuilder(url);
		if (sBuilder.indexOf("?") < 0) {
			sBuilder.append('?');
		}
		for (String key : params.keySet()) {
			sBuilder.append('&');
			sBuilder.append(key);
			sBuilder.append('=');
			sBuilder.append(String.valueOf(params.get(key)));
		}
		return sBuilder.toString().replace("?&", "?");
	}

	/**
	 * Adds to and returns the given map, creating one when it is null. Entries from n.b(context).s
	 * are copied last, so they overwrite any fixed parameter with the same key.
	 */
	public static Map<String, Object> addCommonParams(Context context,
			Map<String, Object> params) {

		if (params == null) {
			params = new HashMap<String, Object>();
		}

		String vtname = AppInfoHelper.getMetaString(context, "PARAM_VTNAME");
		String vtid = AppInfoHelper.getVtid(context);
		String svid = AppInfoHelper.getSvid(context);
		params.put("vtname", vtname);
		params.put("vtid", vtid);
		params.put("svid", svid);
		params.put("netType", NetworkUtils.getNetworkType(context));
		params.put("opType", AppInfoHelper.getOperatorType(context));
		Map<String, Object> customs = n.b(context).s;
		for (Map.Entry<String, Object> entry : customs.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		return params;
	}

	/**
	 * Returns true only when the response body is exactly "true"; an empty reply after failed
	 * retries, or any other text, gives false.
	 */
	public static boolean reportResult(Context context, int reqType,
			String checkId, int result) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("reqType", reqType);
		params.put("checkId", checkId);
		params.put("result", result);
		String res = requestWithRetry(context, ServerConfig.updateCheckUrl,
				params);
		return "true".equals(StringUtils.nullToEmpty(res));
	}

}
