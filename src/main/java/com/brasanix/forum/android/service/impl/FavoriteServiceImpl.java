/*
 * Adds or removes a favourite topic by sending action add or del, together with the topic and
 * board ids, to posts/favorite.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.service.FavoriteService;

import java.util.HashMap;

public class FavoriteServiceImpl implements FavoriteService {

	private Context context;

	public FavoriteServiceImpl(Context context) {
		this.context = context;
	}

	public String addFavoriteTopic(long topicId, long boardId) {
		return favorite("add", topicId, boardId);
	}

	public String delFavoriteTopic(long topicId, long boardId) {
		return favorite("del", topicId, boardId);
	}

	/**
	 * The two public methods differ only in the action string. PostsServiceImpl.action turns an
	 * answer with rs 1 into null and any other answer into its error code.
	 */
	private String favorite(String action, long topicId, long boardId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		params.put("topicId", String.valueOf(topicId));
		params.put("boardId", String.valueOf(boardId));
		return PostsServiceImpl.action(context, "posts/favorite", params);
	}
}
