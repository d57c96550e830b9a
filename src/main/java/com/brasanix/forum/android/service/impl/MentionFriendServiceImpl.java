/*
 * Keeps a per-user list of mention friends as a JSON array in SharedPreferencesDB. When no array
 * is stored yet, the first read asks UserServiceImpl for the users that user follows and stores
 * them; later reads parse only the stored copy. The methods are synchronized on the instance and
 * call one another, so each read-modify-write runs as one step, but only within a single instance.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.MentionFriendService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MentionFriendServiceImpl implements MentionFriendService {

	private Context context;

	public MentionFriendServiceImpl(Context context) {
		this.context = context;
	}

	public synchronized void addLocalForumMentionFriend(long userId, UserInfoModel friend) {
		// Deleting first removes any entry with the same userId, so re-adding a friend moves it to
		// the end instead of duplicating it. For example, [A, B] plus A becomes [B, A].
		deletedLocalForumMentionFriend(userId, friend);
		List<UserInfoModel> friends = getFroumMentionFriend(userId);
		// When the server seed failed (its first element carries an error code), the store is left
		// untouched.
		if (friend == null || (!friends.isEmpty() && friends.get(0).getErrorCode() != null)) {
			return;
		}
		friends.add(friend);
		save(userId, friends);
	}

	public synchronized void deletedLocalForumMentionFriend(long userId, UserInfoModel friend) {
		List<UserInfoModel> friends = getFroumMentionFriend(userId);
		if (friend == null || (!friends.isEmpty() && friends.get(0).getErrorCode() != null)) {
			return;
		}
		List<UserInfoModel> kept = new ArrayList<UserInfoModel>();
		for (UserInfoModel model : friends) {
			if (model.getUserId() != friend.getUserId()) {
				kept.add(model);
			}
		}
		save(userId, kept);
	}

	public synchronized List<UserInfoModel> getFroumMentionFriend(long userId) {
		String json = SharedPreferencesDB.getInstance(context).getMentionFriendJson(userId);
		if (json == null) {
			List<UserInfoModel> friends = new UserServiceImpl(context).getUserFriendList(userId);
			// An empty server list is stored as "[]", so it is not fetched again. A failed fetch
			// is not stored, so the next read retries the server.
			if (friends.isEmpty() || friends.get(0).getErrorCode() == null) {
				save(userId, friends);
			}
			return friends;
		}
		List<UserInfoModel> friends = new ArrayList<UserInfoModel>();
		// If a stored array stops parsing partway through, the friends read so far are returned.
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				friends.add(UserServiceImpl.parseUser(array.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
		return friends;
	}

	/**
	 * Only userId, nickname, icon, gender and level of each friend are stored; other fields are
	 * not kept.
	 */
	private void save(long userId, List<UserInfoModel> friends) {
		JSONArray array = new JSONArray();
		try {
			for (UserInfoModel friend : friends) {
				JSONObject json = new JSONObject();
				json.put("userId", friend.getUserId());
				json.put("nickname", friend.getNickname());
				json.put("icon", friend.getIcon());
				json.put("gender", friend.getGender());
				json.put("level", friend.getLevel());
				array.put(json);
			}
		} catch (Exception e) {
		}
		SharedPreferencesDB.getInstance(context).setMentionFriendJson(userId, array.toString());
	}
}
