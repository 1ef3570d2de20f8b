/*
 * Builds GET connections with a query string, optional headers and one timeout, and reads a whole
 * response body as UTF-8 text.
 */
package com.solvono.utils.update;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

public class HttpHelper {
	/**
	 * Opens a GET of url with params as its query. With no proxy the JVM's own proxy settings apply.
	 */
	public static HttpURLConnection openConnection(String url,
			Map<String, Object> params, Map<String, String> headers,
			Proxy proxy, int timeout) throws IOException {
		// The query string comes from UpdateApi.buildQueryUrl; if the result is malformed,
		// MalformedURLException, an IOException, is thrown.
		URL queryUrl = new URL(UpdateApi.buildQueryUrl(url, params));
		HttpURLConnection conn = (HttpURLConnection) (proxy == null ? queryUrl
				.openConnection() : queryUrl.openConnection(proxy));
		conn.setRequestMethod("GET");
		// The same timeout, in milliseconds, bounds both connecting and each read.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		// Returned unconnected; the request goes out when the caller connects or first reads the
		// response.
		return conn;
	}

	public static String readResponse(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read;
		try {
			// Copies in 1 KB chunks; the stream is closed even when a read fails.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
