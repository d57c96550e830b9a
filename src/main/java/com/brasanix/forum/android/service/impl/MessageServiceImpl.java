/*
 * Reads conversations, chat messages and notices, and sends messages, through PostsServiceImpl's
 * request, action and errorList helpers. Conversations and chat messages share one parser,
 * getMessages, which fills the same ChatMessageModel fields for both. A failed list call returns
 * one model that carries the error code.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.model.ChatMessageModel;
import com.brasanix.forum.android.model.NoticeModel;
import com.brasanix.forum.android.service.MessageService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageServiceImpl implements MessageService {

	private Context context;

	public MessageServiceImpl(Context context) {
		this.context = context;
	}

	public List<ChatMessageModel> getConversationList() {
		return getMessages("message/conversations", new HashMap<String, String>());
	}

	public List<ChatMessageModel> getChatMessageList(long chatUserId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("chatUserId", String.valueOf(chatUserId));
		return getMessages("message/chat", params);
	}

	public String sendMessage(long toUserId, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("toUserId", String.valueOf(toUserId));
		params.put("content", content);
		// Returns null when the answer's rs is 1 and its errcode otherwise; a lost connection
		// gives mc_forum_connection_fail.
		return PostsServiceImpl.action(context, "message/send", params);
	}

	public List<NoticeModel> getNoticeList(int type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		JSONObject json = PostsServiceImpl.request(context, "message/notices", params);
		// A lost connection also ends up here. The object that request builds after a failure has
		// no rs, so the result is a one-element list whose NoticeModel holds errcode
		// mc_forum_connection_fail.
		if (json.optInt("rs") == 0) {
			return PostsServiceImpl.errorList(new NoticeModel(), json);
		}
		List<NoticeModel> list = new ArrayList<NoticeModel>();
		JSONArray notices = json.optJSONArray("list");
		// A missing list gives an empty list, not an error.
		for (int i = 0; notices != null && i < notices.length(); i++) {
			JSONObject notice = notices.optJSONObject(i);
			NoticeModel model = new NoticeModel();
			model.setRs(1);
			model.setNickname(notice.optString("nickname"));
			model.setBoardId(notice.optLong("boardId"));
			model.setBoardName(notice.optString("boardName"));
			model.setTopicId(notice.optLong("topicId"));
			model.setTitle(notice.optString("title"));
			model.setContent(notice.optString("content"));
			model.setTime(notice.optLong("time"));
			list.add(model);
		}
		return list;
	}

	/**
	 * Shared by getConversationList and getChatMessageList. Each model gets rs 1 and every field
	 * the answer holds; missing keys read as 0 or "".
	 */
	private List<ChatMessageModel> getMessages(String action, HashMap<String, String> params) {
		JSONObject json = PostsServiceImpl.request(context, action, params);
		if (json.optInt("rs") == 0) {
			return PostsServiceImpl.errorList(new ChatMessageModel(), json);
		}
		List<ChatMessageModel> list = new ArrayList<ChatMessageModel>();
		JSONArray messages = json.optJSONArray("list");
		for (int i = 0; messages != null && i < messages.length(); i++) {
			JSONObject message = messages.optJSONObject(i);
			ChatMessageModel model = new ChatMessageModel();
			model.setRs(1);
			model.setFromUserId(message.optLong("fromUserId"));
			model.setContent(message.optString("content"));
			model.setTime(message.optLong("time"));
			model.setUserId(message.optLong("userId"));
			model.setNickname(message.optString("nickname"));
			model.setUnreadNum(message.optInt("unreadNum"));
			list.add(model);
		}
		return list;
	}
}
