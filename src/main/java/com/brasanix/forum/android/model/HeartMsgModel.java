/*
 * Holds one entry of a heartbeat answer. A list of these makes up the whole answer, with the
 * counters that belong to the answer as a whole set on its first entry. The sender ids collected
 * in userList drive the follow-up lookup of names and icons.
 */
package com.brasanix.forum.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a heartbeat answer: for messages, one sender with the count of his unread
 * messages; the first entry also carries the answer's hbTime, invite count and invite JSON, and
 * for the posts heartbeat the reply and @-notice counts. userList holds the ids of senders whose
 * nickname and icon are still to be fetched.
 */
public class HeartMsgModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = -7427412016446419307L;

	/**
	 * Kept as an int with no unit conversion here.
	 */
	private int hbTime;
	private int msgTotalNum;
	/**
	 * Number of pending invites; the invites themselves stay as raw JSON in inviteListJson.
	 */
	private int inviteTotalNum;
	/**
	 * Unparsed JSON text; whoever shows the invites parses it.
	 */
	private String inviteListJson;
	/**
	 * Created empty and has no setter, so callers fill it through getUserList().add, and it is
	 * never null.
	 */
	private List<Long> userList = new ArrayList<Long>();
	/**
	 * Count of replies to the user's posts.
	 */
	private int replyNoticeNum;
	/**
	 * Count of @-notices.
	 */
	private int relationalNoticeNum;

	public int getHbTime() {
		return hbTime;
	}

	public void setHbTime(int hbTime) {
		this.hbTime = hbTime;
	}

	public int getMsgTotalNum() {
		return msgTotalNum;
	}

	public void setMsgTotalNum(int msgTotalNum) {
		this.msgTotalNum = msgTotalNum;
	}

	public int getInviteTotalNum() {
		return inviteTotalNum;
	}

	public void setInviteTotalNum(int inviteTotalNum) {
		this.inviteTotalNum = inviteTotalNum;
	}

	public String getInviteListJson() {
		return inviteListJson;
	}

	public void setInviteListJson(String inviteListJson) {
		this.inviteListJson = inviteListJson;
	}

	public List<Long> getUserList() {
		return userList;
	}

	public int getReplyNoticeNum() {
		return replyNoticeNum;
	}

	public void setReplyNoticeNum(int replyNoticeNum) {
		this.replyNoticeNum = replyNoticeNum;
	}

	public int getRelationalNoticeNum() {
		return relationalNoticeNum;
	}

	public void setRelationalNoticeNum(int relationalNoticeNum) {
		this.relationalNoticeNum = relationalNoticeNum;
	}
}
