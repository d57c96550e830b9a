/*
 * Polls the server for the heartbeat: unread private messages per sender, reply and @-notice
 * counts, and blocking users. The polls go through the private request method, which uses
 * doBackgroundRequest. That method turns both a server failure (rs 0) and any exception into null,
 * so callers can tell only that a poll failed, not why. setUserBlack instead goes through
 * PostsServiceImpl.action and returns a real error code.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.service.HeartMsgService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HeartMsgServiceImpl implements HeartMsgService {

	private Context context;

	public HeartMsgServiceImpl(Context context) {
		this.context = context;
	}

	public List<HeartMsgModel> getIMSDKListMessage(long userId, String version) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(userId));
		params.put("version", version);
		return getMsgList("heart/imsdk", params);
	}

	/**
	 * Makes the same request with userInfo set to null; the map then holds that key with a null
	 * value.
	 */
	public List<HeartMsgModel> getHeartBeatListMessageByNet(int type) {
		return getHeartBeatListMessageUpdateByNet(type, null);
	}

	public List<HeartMsgModel> getHeartBeatListMessageUpdateByNet(int type, String userInfoJson) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		params.put("userInfo", userInfoJson);
		return getMsgList("heart/msg", params);
	}

	/**
	 * Flattens every entry's userList in order and keeps repeats. For example, entries with [1, 2]
	 * and [3] give "[1,2,3]", and an empty input list gives "[]".
	 */
	public String creartUserInfoJson(List<HeartMsgModel> heartMsgList) {
		JSONArray users = new JSONArray();
		for (HeartMsgModel model : heartMsgList) {
			for (Long userId : model.getUserList()) {
				users.put(userId);
			}
		}
		return users.toString();
	}

	public List<HeartMsgModel> getHeartBeatListPostByNet() {
		JSONObject json = request("heart/posts", new HashMap<String, String>());
		if (json == null) {
			return null;
		}
		List<HeartMsgModel> list = new ArrayList<HeartMsgModel>();
		HeartMsgModel model = new HeartMsgModel();
		model.setHbTime(json.optInt("hbTime"));
		model.setReplyNoticeNum(json.optInt("replyNoticeNum"));
		model.setRelationalNoticeNum(json.optInt("relationalNoticeNum"));
		list.add(model);
		return list;
	}

	public String setUserBlack(int blackStatus, long currUserId, long userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("status", String.valueOf(blackStatus));
		params.put("blackId", String.valueOf(userId));
		return PostsServiceImpl.action(context, "user/black", params);
	}

	private List<HeartMsgModel> getMsgList(String action, HashMap<String, String> params) {
		JSONObject json = request(action, params);
		if (json == null) {
			return null;
		}
		List<HeartMsgModel> list = new ArrayList<HeartMsgModel>();
		JSONArray senders = json.optJSONArray("list");
		// When the answer has no list, the result is empty, so the answer's hbTime and invites are
		// not returned at all.
		for (int i = 0; senders != null && i < senders.length(); i++) {
			JSONObject sender = senders.optJSONObject(i);
			HeartMsgModel model = new HeartMsgModel();
			model.setMsgTotalNum(sender.optInt("msgTotalNum"));
			JSONArray userList = sender.optJSONArray("userList");
			for (int j = 0; userList != null && j < userList.length(); j++) {
				model.getUserList().add(userList.optLong(j));
			}
			// The top-level fields (hbTime and the invites) are copied onto the first sender's
			// model only.
			if (i == 0) {
				model.setHbTime(json.optInt("hbTime"));
				model.setInviteTotalNum(json.optInt("inviteTotalNum"));
				// The null fallback keeps a missing inviteList as null rather than "".
				model.setInviteListJson(json.optString("inviteList", null));
			}
			list.add(model);
		}
		return list;
	}

	private JSONObject request(String action, HashMap<String, String> params) {
		try {
			JSONObject json = new JSONObject(BaseRestfulApiRequester.doBackgroundRequest(context, action, params));
			return json.optInt("rs") == 0 ? null : json;
		} catch (Exception e) {
			return null;
		}
	}
}
