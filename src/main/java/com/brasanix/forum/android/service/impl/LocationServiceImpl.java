/*
 * Sends a location to the forum (user/saveLocation) or to the IM server (imsdk/saveLocation) with
 * the same three parameters, through doBackgroundRequest.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.service.LocationService;

import org.json.JSONObject;

import java.util.HashMap;

public class LocationServiceImpl implements LocationService {

	private Context context;

	public LocationServiceImpl(Context context) {
		this.context = context;
	}

	public String saveLocation(double longitude, double latitude, String location) {
		return save("user/saveLocation", longitude, latitude, location);
	}

	public String saveIMSDKLocation(double longitude, double latitude, String location) {
		return save("imsdk/saveLocation", longitude, latitude, location);
	}

	private String save(String action, double longitude, double latitude, String location) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		params.put("location", location);
		try {
			JSONObject json = new JSONObject(BaseRestfulApiRequester.doBackgroundRequest(context, action, params));
			// Any rs other than 0 counts as success here, whereas PostsServiceImpl.action requires
			// exactly 1. A missing rs reads as 0 and returns errcode, which is "" when the answer
			// has none.
			return json.optInt("rs") == 0 ? json.optString("errcode") : null;
		} catch (Exception e) {
			// Any exception, including an answer that is not JSON, gives CONNECTION_FAIL.
			return PostsServiceImpl.CONNECTION_FAIL;
		}
	}
}
