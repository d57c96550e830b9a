package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.UserService;

import org.json.JSONObject;

import java.util.HashMap;

public class UserServiceImpl implements UserService {

	private Context context;

	public UserServiceImpl(Context context) {
		this.context = context;
	}

	public boolean isLogin() {
		return SharedPreferencesDB.getInstance(context).getAccessToken() != null;
	}

	public long getLoginUserId() {
		return SharedPreferencesDB.getInstance(context).getUserId();
	}

	public String login(String email, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		try {
			JSONObject json = new JSONObject(BaseRestfulApiRequester.doPostRequest(context, "user/login", params));
			if (json.optInt("rs") == 0) {
				return json.optString("errcode");
			}
			SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
			db.saveLoginUser(json.getLong("userId"), json.getString("accessToken"), json.optString("nickname"));
			db.setDiscusVersion(json.getString("version"));
			return null;
		} catch (Exception e) {
			return "mc_forum_connection_fail";
		}
	}
}
