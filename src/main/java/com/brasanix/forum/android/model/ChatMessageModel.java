package com.brasanix.forum.android.model;

/**
 * A private message (msgId, from, to, content, time in ms), or in the conversation list one
 * conversation: the other user (userId, nickname, icon URL), its last message and unreadNum,
 * the messages from him not read yet.
 */
public class ChatMessageModel extends BaseModel {

	private static final long serialVersionUID = 7231500423524690106L;

	private long msgId;
	private long fromUserId;
	private long toUserId;
	private String content;
	private long time;
	private long userId;
	private String nickname;
	private String icon;
	private int unreadNum;

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public long getToUserId() {
		return toUserId;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}
}
