/*
 * Holds one reply to a topic as a plain bean. Content comes in two forms, segments and plain text,
 * and the quote fields describe an optional quoted post. Author details such as level, role,
 * follow state, location and icon sit next to the post data, so a reply row can be drawn from this
 * object alone.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * A reply: replyPostsId, its author (replyUserId; replyStatus as in TopicModel), floor
 * (position), postsDate (ms), content as segments (replyContentList) or text (replyContent),
 * shortContent for sharing, contentJson as the server holds it, the quoted post (isQuote,
 * quoteUserName, quoteContent); status 0 deleted, 1 normal. dialogFunction is the menu the
 * list builds for it.
 */
public class ReplyModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 4459009069752239433L;

	/**
	 * Id of this reply.
	 */
	private long replyPostsId;
	private long replyUserId;
	/**
	 * Author's nickname as shown on the reply.
	 */
	private String userNickName;
	/**
	 * Milliseconds.
	 */
	private long postsDate;
	/**
	 * Floor number of the reply within its topic.
	 */
	private int position;
	private int status;
	private int replyStatus;
	private int level;
	private int roleNum;
	/**
	 * Stored as a boolean with the isFollow getter, unlike UserInfoModel, which uses an int flag.
	 */
	private boolean follow;
	private String location;
	/**
	 * Icon of the author; iconUrl is stored separately.
	 */
	private String icon;
	private String iconUrl;
	/**
	 * Segment form of the content: text and image segments in order.
	 */
	private List<TopicContentModel> replyContentList;
	/**
	 * Plain-text form of the same content.
	 */
	private String replyContent;
	/**
	 * Shortened text used when the reply is shared.
	 */
	private String shortContent;
	/**
	 * Raw JSON kept alongside the parsed segments.
	 */
	private String contentJson;
	/**
	 * Boolean with isQuote/setQuote. When false, quoteUserName and quoteContent are not meant to
	 * be read.
	 */
	private boolean quote;
	private String quoteUserName;
	private String quoteContent;
	/**
	 * Link used when the reply is shared.
	 */
	private String shareUrl;
	/**
	 * Whether any segment is an image.
	 */
	private boolean hasImg;
	/**
	 * Labels of the actions offered for this reply, in menu order; null until set.
	 */
	private String[] dialogFunction;

	public long getReplyPostsId() {
		return replyPostsId;
	}

	public void setReplyPostsId(long replyPostsId) {
		this.replyPostsId = replyPostsId;
	}

	public long getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(long replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public long getPostsDate() {
		return postsDate;
	}

	public void setPostsDate(long postsDate) {
		this.postsDate = postsDate;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public List<TopicContentModel> getReplyContentList() {
		return replyContentList;
	}

	public void setReplyContentList(List<TopicContentModel> replyContentList) {
		this.replyContentList = replyContentList;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getShortContent() {
		return shortContent;
	}

	public void setShortContent(String shortContent) {
		this.shortContent = shortContent;
	}

	public String getContentJson() {
		return contentJson;
	}

	public void setContentJson(String contentJson) {
		this.contentJson = contentJson;
	}

	public boolean isQuote() {
		return quote;
	}

	public void setQuote(boolean quote) {
		this.quote = quote;
	}

	public String getQuoteUserName() {
		return quoteUserName;
	}

	public void setQuoteUserName(String quoteUserName) {
		this.quoteUserName = quoteUserName;
	}

	public String getQuoteContent() {
		return quoteContent;
	}

	public void setQuoteContent(String quoteContent) {
		this.quoteContent = quoteContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public boolean isHasImg() {
		return hasImg;
	}

	public void setHasImg(boolean hasImg) {
		this.hasImg = hasImg;
	}

	public String[] getDialogFunction() {
		return dialogFunction;
	}

	public void setDialogFunction(String[] dialogFunction) {
		this.dialogFunction = dialogFunction;
	}
}
