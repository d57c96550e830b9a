/*
 * Declares the account and social calls: login state, login, uploading a profile icon, editing the
 * profile, reading a user's profile, and following users. MentionFriendServiceImpl seeds its local
 * mention list from getUserFriendList and treats an error code on that list's first element as a
 * failed fetch. The documented String results are null on success and an error code otherwise, so
 * callers test for null rather than for a success flag.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public interface UserService {

	boolean isLogin();

	long getLoginUserId();

	/**
	 * Logs in against the server and keeps the login; null = success, else the error code.
	 */
	String login(String email, String password);

	/** Uploads the picture as the user's icon: as PostsService.uploadImage (picPath = the icon URL). */
	UploadPictureModel uploadIcon(String path, long userId);

	/** The user as the logged-in user sees him; failure: a model with the error code. */
	UserInfoModel getUserInfo(long userId);

	/** Saves the logged-in user's nickname and gender (0 secret, 1 man, 2 woman); null = success. */
	String updateUserInfo(String nickname, int gender);

	/** The current user follows the user; null = success, else the error code. */
	String followUser(long currentUserId, long userId);

	String unfollowUser(long currentUserId, long userId);

	/** The users the user follows; failure: the first element's error code. */
	List<UserInfoModel> getUserFriendList(long userId);

	/** The users who follow the user. */
	List<UserInfoModel> getUserFanList(long userId);

	/** The users the logged-in user does not follow yet. */
	List<UserInfoModel> getRecommendUserList();
}
