/*
 * Holds a user's profile as seen by the logged-in user. Relation flags are ints rather than
 * booleans, so callers compare them with 1.
 */
package com.brasanix.forum.android.model;

/**
 * A user as the server shows him to the logged-in user: icon and iconUrl are the icon's URL
 * (empty when he has none), gender 0 secret / 1 man / 2 woman, status 1 online, isFollow 1 when
 * the logged-in user follows him, blackStatus 1 when blocked by the logged-in user; topicNum,
 * replyPostsNum, userFriendsNum (users he follows) and followNum (his fans).
 */
public class UserInfoModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 3133587119020767150L;

	private long userId;
	private String nickname;
	/**
	 * A full URL, or empty when the user has no icon, so callers test for an empty value rather
	 * than null.
	 */
	private String icon;
	private String iconUrl;
	/**
	 * Only 0, 1 and 2 have a meaning; other values are not checked here.
	 */
	private int gender;
	private int status;
	/**
	 * 1 when the logged-in user follows this user.
	 */
	private int isFollow;
	/**
	 * 1 when the logged-in user has blocked this user.
	 */
	private int blackStatus;
	private int topicNum;
	/**
	 * Counts the users this user follows, not those following him.
	 */
	private int userFriendsNum;
	private int replyPostsNum;
	/**
	 * Counts this user's fans.
	 */
	private int followNum;
	/**
	 * Plain int with no range checked here.
	 */
	private int level;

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

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public int getBlackStatus() {
		return blackStatus;
	}

	public void setBlackStatus(int blackStatus) {
		this.blackStatus = blackStatus;
	}

	public int getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(int topicNum) {
		this.topicNum = topicNum;
	}

	public int getUserFriendsNum() {
		return userFriendsNum;
	}

	public void setUserFriendsNum(int userFriendsNum) {
		this.userFriendsNum = userFriendsNum;
	}

	public int getReplyPostsNum() {
		return replyPostsNum;
	}

	public void setReplyPostsNum(int replyPostsNum) {
		this.replyPostsNum = replyPostsNum;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
