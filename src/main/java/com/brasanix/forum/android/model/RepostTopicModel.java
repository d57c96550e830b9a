/*
 * Holds the reposted topic embedded in another topic, carried on that topic's first content
 * segment.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * The topic a topic reposts: its author, time (ms), board and content segments.
 */
public class RepostTopicModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 6161586895916674032L;

	private String nickName;
	/**
	 * Milliseconds.
	 */
	private long repostTime;
	private String boardName;
	/**
	 * Same segment type as a topic's own content, so it can be drawn the same way.
	 */
	private List<TopicContentModel> repostContentList;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getRepostTime() {
		return repostTime;
	}

	public void setRepostTime(long repostTime) {
		this.repostTime = repostTime;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public List<TopicContentModel> getRepostContentList() {
		return repostContentList;
	}

	public void setRepostContentList(List<TopicContentModel> repostContentList) {
		this.repostContentList = repostContentList;
	}
}
