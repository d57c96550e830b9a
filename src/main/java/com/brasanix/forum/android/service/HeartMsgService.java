package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.HeartMsgModel;

import java.util.List;

/**
 * The heartbeat's polls. Each list method returns null when the server fails or cannot be reached.
 */
public interface HeartMsgService {

	/** Unread messages per sender; the first entry carries hbTime and the invites. */
	List<HeartMsgModel> getIMSDKListMessage(long userId, String version);

	/** Unread messages per sender; type 0 leaves the senders' info to fetch in userList. */
	List<HeartMsgModel> getHeartBeatListMessageByNet(int type);

	/** The same with the senders' info filled in for the users of userInfoJson. */
	List<HeartMsgModel> getHeartBeatListMessageUpdateByNet(int type, String userInfoJson);

	/** The user ids of every entry's userList as a JSON array. */
	String creartUserInfoJson(List<HeartMsgModel> heartMsgList);

	/** One entry with the reply and @-notice counts and hbTime. */
	List<HeartMsgModel> getHeartBeatListPostByNet();

	/** Blocks (blackStatus 1) or unblocks (0) the user for the current user; null = success. */
	String setUserBlack(int blackStatus, long currUserId, long userId);
}
