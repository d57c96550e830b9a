/*
 * Handles the forum's user calls. Each method builds a map of string parameters, sends it to a
 * user/... path through PostsServiceImpl, and turns the JSON answer into an error code, a model or
 * a list. Every call treats an rs of 0 as failure. Only login writes state: on success it stores
 * the user id, access token and version in SharedPreferencesDB, which isLogin and getLoginUserId
 * then read back. The single-user and list calls both build their models with parseUser.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserServiceImpl implements UserService {

	private Context context;

	public UserServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * Logged in means a stored access token exists, and login below is what stores it.
	 */
	public boolean isLogin() {
		return SharedPreferencesDB.getInstance(context).getAccessToken() != null;
	}

	public long getLoginUserId() {
		return SharedPreferencesDB.getInstance(context).getUserId();
	}

	/**
	 * Returns null on success and the server's errcode on failure, so callers test for null. A
	 * failure answer without an errcode gives the empty string, which is still non-null and still
	 * reads as failure.
	 */
	public String login(String email, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		JSONObject json = PostsServiceImpl.request(context, "user/login", params);
		if (json.optInt("rs") == 0) {
			return json.optString("errcode");
		}
		SharedPreferencesDB db = SharedPreferencesDB.getInstance(context);
		// The session is saved only after the rs check, so a failed login leaves whatever was
		// stored before untouched.
		db.saveLoginUser(json.optLong("userId"), json.optString("accessToken"));
		db.setDiscusVersion(json.optString("version"));
		return null;
	}

	public UploadPictureModel uploadIcon(String path, long userId) {
		return PostsServiceImpl.upload(context, "user/uploadIcon", path, userId);
	}

	public UserInfoModel getUserInfo(long userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(userId));
		JSONObject json = PostsServiceImpl.request(context, "user/info", params);
		// A failure still returns a model, carrying the errcode, so callers inspect the model
		// rather than testing for null.
		if (json.optInt("rs") == 0) {
			UserInfoModel model = new UserInfoModel();
			model.setErrorCode(json.optString("errcode"));
			return model;
		}
		return parseUser(json.optJSONObject("user"));
	}

	public String updateUserInfo(String nickname, int gender) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		params.put("gender", String.valueOf(gender));
		return PostsServiceImpl.action(context, "user/update", params);
	}

	public String followUser(long currentUserId, long userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("followId", String.valueOf(userId));
		return PostsServiceImpl.action(context, "user/follow", params);
	}

	public String unfollowUser(long currentUserId, long userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("followId", String.valueOf(userId));
		return PostsServiceImpl.action(context, "user/unfollow", params);
	}

	public List<UserInfoModel> getUserFriendList(long userId) {
		return getUserList("friends", userId);
	}

	public List<UserInfoModel> getUserFanList(long userId) {
		return getUserList("fans", userId);
	}

	/**
	 * The shared list request always sends a userId, and 0 fills it for recommendations.
	 */
	public List<UserInfoModel> getRecommendUserList() {
		return getUserList("recommend", 0);
	}

	/**
	 * type is friends, fans or recommend, and one request path serves all three. When rs is 0, the
	 * result comes from PostsServiceImpl.errorList with an empty UserInfoModel as template.
	 * Otherwise each entry of list is parsed in order, and a missing list gives an empty
	 * ArrayList, never null.
	 */
	private List<UserInfoModel> getUserList(String type, long userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("userId", String.valueOf(userId));
		JSONObject json = PostsServiceImpl.request(context, "user/list", params);
		if (json.optInt("rs") == 0) {
			return PostsServiceImpl.errorList(new UserInfoModel(), json);
		}
		List<UserInfoModel> list = new ArrayList<UserInfoModel>();
		JSONArray users = json.optJSONArray("list");
		for (int i = 0; users != null && i < users.length(); i++) {
			list.add(parseUser(users.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * Static and package-private, so it needs no instance. rs is set to 1 to mark a successful
	 * model, unlike the error model built in getUserInfo. Missing numbers read as 0 and missing
	 * strings as empty through optInt and optString. The icon value fills both icon and iconUrl.
	 */
	static UserInfoModel parseUser(JSONObject user) {
		UserInfoModel model = new UserInfoModel();
		model.setRs(1);
		model.setUserId(user.optLong("userId"));
		model.setNickname(user.optString("nickname"));
		model.setIcon(user.optString("icon"));
		model.setIconUrl(user.optString("icon"));
		model.setGender(user.optInt("gender"));
		model.setStatus(user.optInt("status"));
		model.setLevel(user.optInt("level"));
		model.setIsFollow(user.optInt("isFollow"));
		model.setBlackStatus(user.optInt("blackStatus"));
		model.setTopicNum(user.optInt("topicNum"));
		model.setReplyPostsNum(user.optInt("replyPostsNum"));
		model.setUserFriendsNum(user.optInt("userFriendsNum"));
		model.setFollowNum(user.optInt("followNum"));
		return model;
	}
}
