/*
 * Keeps, per user id, the friends offered for @-mentions. Entries are added or removed locally,
 * and the first read seeds the list from the server.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

/** The friends a user can mention, kept locally per user; first filled from the users he follows. */
public interface MentionFriendService {

	void addLocalForumMentionFriend(long userId, UserInfoModel friend);

	void deletedLocalForumMentionFriend(long userId, UserInfoModel friend);

	/** The local list; when there is none yet, the server's list, then kept. Failure: the first element's error code. */
	List<UserInfoModel> getFroumMentionFriend(long userId);
}
