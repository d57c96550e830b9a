/*
 * Sends form POSTs and returns the answer text. doPostRequest stamps LAST_REQUEST_TIME and calls
 * doBackgroundRequest. doBackgroundRequest adds the forum key and token and builds the url from
 * the base string plus the action. doPost encodes the form and reads the answer, turning any
 * exception into CONNECTION_FAIL.
 */
package com.brasanix.forum.android.api;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.MCLibIOUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP form POSTs to the forum server (string mc_discuz_base_request_url). Every request carries
 * the forum key and the logged-in user's access token; the answer is the server's JSON text, or a
 * failure JSON with the error code mc_forum_connection_fail when the server cannot be reached.
 */
public abstract class BaseRestfulApiRequester {

	/**
	 * When the app last asked the server for something (ms; 0 = no request yet). Background requests
	 * (heartbeat, location) do not count, so the heartbeat stops after a long time without use.
	 */
	public static long LAST_REQUEST_TIME = 0;

	/**
	 * Shaped like a server answer (rs 0 plus errcode) so callers handle it like any other error;
	 * MCForumErrorUtil turns the code into a message.
	 */
	public static final String CONNECTION_FAIL = "{\"rs\":0,\"errcode\":\"mc_forum_connection_fail\"}";

	public static String doPostRequest(Context context, String action, HashMap<String, String> params) {
		LAST_REQUEST_TIME = DateUtil.getCurrentTime();
		return doBackgroundRequest(context, action, params);
	}

	public static String doBackgroundRequest(Context context, String action, HashMap<String, String> params) {
		SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
		// A copy, so the caller's map is left unchanged; forumKey and accessToken overwrite
		// same-named caller params.
		HashMap<String, String> all = new HashMap<String, String>(params);
		all.put("forumKey", new ForumServiceImpl().getForumKey(context));
		// A logged-out user has no token, so the request goes without one.
		if (db.getAccessToken() != null) {
			all.put("accessToken", db.getAccessToken());
		}
		return doPost(MCResource.getInstance(context).getString("mc_discuz_base_request_url") + action, all);
	}

	/** A form POST of the params to the url (the ad module's too): the answer's text, or CONNECTION_FAIL. */
	public static String doPost(String url, HashMap<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Params with null values are left out of the body entirely.
				if (entry.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				// URL-encoded as UTF-8, e.g. key "q" with value "a b&c" becomes "q=a+b%26c".
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Codes of 400 and above read the error stream, so the server's error body is still
			// returned as text.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			MCLibIOUtil.copyStream(in, result);
			conn.disconnect();
			return result.toString("UTF-8");
		} catch (Exception e) {
			// Timeouts (10 s connect, 20 s read), bad urls and I/O errors all end here.
			return CONNECTION_FAIL;
		}
	}
}
