/*
 * One class serves two shapes. A single message uses fromUserId, content and time. A conversation
 * row uses userId, nickname and unreadNum, with content and time holding its last message.
 */
package com.brasanix.forum.android.model;

/**
 * A private message (from, content, time in ms), or in the conversation list one conversation:
 * the other user (userId, nickname), its last message and unreadNum, the messages from him not
 * read yet.
 */
public class ChatMessageModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 7231500423524690106L;

	private long fromUserId;
	private String content;
	/**
	 * Milliseconds, for the message or for the conversation's last message.
	 */
	private long time;
	/**
	 * The other user of a conversation row; separate from fromUserId, which belongs to a single
	 * message.
	 */
	private long userId;
	private String nickname;
	/**
	 * 0 when every message from that user has been read.
	 */
	private int unreadNum;

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}
}
