package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.ChatMessageModel;
import com.brasanix.forum.android.model.NoticeModel;

import java.util.List;

/**
 * Private messages and notices of the logged-in user. The lists report a failure through the
 * error code of their first element.
 */
public interface MessageService {

	/** One entry per user he exchanged messages with, latest conversation first. */
	List<ChatMessageModel> getConversationList();

	/** The messages between him and the user, oldest first; marks those to him read. */
	List<ChatMessageModel> getChatMessageList(long chatUserId);

	/** Null when sent, else the error code. */
	String sendMessage(long toUserId, String content);

	/** His notices of the type (0 replies to his posts, 1 posts mentioning him), newest first; marks them read. */
	List<NoticeModel> getNoticeList(int type);
}
