package com.brasanix.forum.android.service;

public interface UserService {

	boolean isLogin();

	long getLoginUserId();

	/**
	 * Logs in against the server and keeps the login; null = success, else the error code.
	 */
	String login(String email, String password);
}
