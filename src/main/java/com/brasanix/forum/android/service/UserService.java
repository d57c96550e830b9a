package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;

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
}
