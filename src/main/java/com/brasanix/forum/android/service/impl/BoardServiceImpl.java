/*
 * Loads the forum's board list from the server and stores the raw JSON array in
 * SharedPreferencesDB. Local reads rebuild BoardModels from that stored copy. parseBoardList is
 * shared with PostsServiceImpl, which uses it for the sub-boards that come with a topic list.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.BoardService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoardServiceImpl implements BoardService {

	private Context context;

	public BoardServiceImpl(Context context) {
		this.context = context;
	}

	public List<BoardModel> getBoadListByLocal() {
		String json = SharedPreferencesDB.getInstance(context).getBoardListJson();
		try {
			// A missing stored copy gives null. A stored copy that no longer parses also gives
			// null, so callers see both cases as "nothing loaded yet".
			return json == null ? null : parseBoardList(new JSONArray(json));
		} catch (Exception e) {
			return null;
		}
	}

	public List<BoardModel> getBoadListByNet() {
		JSONObject json = PostsServiceImpl.request(context, "board/list", new HashMap<String, String>());
		if (json.optInt("rs") == 0) {
			return PostsServiceImpl.errorList(new BoardModel(), json);
		}
		JSONArray boards = json.optJSONArray("list");
		// The array is stored before it is parsed, so the next getBoadListByLocal returns the same
		// boards as this call.
		SharedPreferencesDB.getInstance(context).setBoardListJson(boards.toString());
		return parseBoardList(boards);
	}

	/**
	 * Every model gets rs 1. Missing keys fall back to org.json's defaults: 0 for numbers and ""
	 * for strings.
	 */
	static List<BoardModel> parseBoardList(JSONArray boards) {
		List<BoardModel> list = new ArrayList<BoardModel>();
		for (int i = 0; i < boards.length(); i++) {
			JSONObject board = boards.optJSONObject(i);
			BoardModel model = new BoardModel();
			model.setRs(1);
			model.setBoardId(board.optLong("boardId"));
			model.setBoardName(board.optString("boardName"));
			model.setTopicTotalNum(board.optInt("topicTotalNum"));
			model.setPostsTotalNum(board.optInt("postsTotalNum"));
			model.setTodayPostsNum(board.optInt("todayPostsNum"));
			model.setLastPostsDate(board.optLong("lastPostsDate"));
			list.add(model);
		}
		return list;
	}
}
