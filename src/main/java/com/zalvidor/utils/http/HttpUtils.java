/*
 * Both public paths end in request, which sends a GET when no body is given and a form-encoded
 * POST otherwise. A failure or any status other than 200 gives null, and the body is decoded as
 * UTF-8.
 */
package com.zalvidor.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP calls of the legacy screens; each returns the response body, or null when the
 * request fails.
 */
public class HttpUtils {

	private static final int TIMEOUT = 30000;

	public static String getJSONStr(String url) {
		return doGET(url);
	}

	/**
	 * This overload posts params as a form; the one-argument overload sends a GET.
	 */
	public static String getJSONStr(String url, HashMap<String, String> params) {
		return doPost(url, params);
	}

	public static String doGET(String url) {
		return request(url, null);
	}

	public static String doPost(String url, HashMap<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0)
						body.append('&');
					// Keys and values are URL-encoded and a null value becomes empty, so {q: "a
					// b", p: null} gives "q=a+b&p=" in HashMap order.
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
		// An empty or null map still yields an empty, non-null body, so the request stays a POST.
		return request(url, body.toString());
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any other status, even another 2xx, returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1)
				buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
