/*
 * Holds a topic in two roles: as a row of a topic list and as the first post of a topic page.
 * List-only extras (totalNum, boardList and its counts) are set on the first topic of a list, so
 * callers read them from element 0.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * A topic in a list or as the first post of its topic page. status 0 deleted, 1 normal, 2
 * closed; replyStatus 1 a user, 0 anonymous, -1 deleted user; isFavor 1 a favourite of the
 * logged-in user; createDate in ms; icon is shown at iconUrl + icon, the thumbnail at
 * baseUrl + picPath. In a list the first topic also carries totalNum and, for a board with
 * sub-boards, boardList with boardCategoryCount and boardCategoryType (1 one per row, 2 two).
 */
public class TopicModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 3647586899525959628L;

	/**
	 * Id of the topic.
	 */
	private long topicId;
	private long boardId;
	private String boardName;
	private String title;
	private String content;
	private long userId;
	private String userNickName;
	/**
	 * Milliseconds.
	 */
	private long createDate;
	private int status;
	/**
	 * An int flag, not a boolean, so callers test for 1.
	 */
	private int isFavor;
	/**
	 * Id of a reply inside this topic; 0 when none is set.
	 */
	private long toReplyId;
	/**
	 * Can be -1, so the int's sign matters.
	 */
	private int replyStatus;
	private int level;
	private int roleNum;
	/**
	 * Stored as a boolean with the isFollow getter.
	 */
	private boolean follow;
	private String location;
	/**
	 * Relative part of the author icon, joined after iconUrl.
	 */
	private String icon;
	/**
	 * Prefix for icon.
	 */
	private String iconUrl;
	private String shareUrl;
	/**
	 * Full content as segments; null in a list, where content holds the text.
	 */
	private List<TopicContentModel> topicContentList;
	/**
	 * Whether the topic has a picture, and so a thumbnail at baseUrl + picPath.
	 */
	private boolean hasImg;
	/**
	 * Relative thumbnail path, joined after baseUrl.
	 */
	private String picPath;
	private String baseUrl;
	/**
	 * Number of replies shown for the topic in a list.
	 */
	private int replies;
	/**
	 * View count of the topic.
	 */
	private int hits;
	/**
	 * Sub-boards shown above the topics of a board that has them; null otherwise.
	 */
	private List<BoardModel> boardList;
	private int boardCategoryCount;
	/**
	 * Chooses the layout of boardList: 1 puts one board per row, 2 puts two.
	 */
	private int boardCategoryType;
	private int page;
	/**
	 * Meaningful only on the first topic of a list; 0 on the others.
	 */
	private int totalNum;

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsFavor() {
		return isFavor;
	}

	public void setIsFavor(int isFavor) {
		this.isFavor = isFavor;
	}

	public long getToReplyId() {
		return toReplyId;
	}

	public void setToReplyId(long toReplyId) {
		this.toReplyId = toReplyId;
	}

	public int getReplyStatus() {
		return replyStatus;
	}

	public void setReplyStatus(int replyStatus) {
		this.replyStatus = replyStatus;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRoleNum() {
		return roleNum;
	}

	public void setRoleNum(int roleNum) {
		this.roleNum = roleNum;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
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

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public List<TopicContentModel> getTopicContentList() {
		return topicContentList;
	}

	public void setTopicContentList(List<TopicContentModel> topicContentList) {
		this.topicContentList = topicContentList;
	}

	public boolean isHasImg() {
		return hasImg;
	}

	public void setHasImg(boolean hasImg) {
		this.hasImg = hasImg;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public List<BoardModel> getBoardList() {
		return boardList;
	}

	public void setBoardList(List<BoardModel> boardList) {
		this.boardList = boardList;
	}

	public int getBoardCategoryCount() {
		return boardCategoryCount;
	}

	public void setBoardCategoryCount(int boardCategoryCount) {
		this.boardCategoryCount = boardCategoryCount;
	}

	public int getBoardCategoryType() {
		return boardCategoryType;
	}

	public void setBoardCategoryType(int boardCategoryType) {
		this.boardCategoryType = boardCategoryType;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
