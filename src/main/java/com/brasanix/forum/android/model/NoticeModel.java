/*
 * Holds one notice as a plain bean. The board and topic fields let a notice lead to the post it
 * came from, while nickname, content and time describe the post itself.
 */
package com.brasanix.forum.android.model;

/**
 * A notice to the user (a reply to his post, or a post mentioning him): from whom (nickname), in
 * which topic (boardId, boardName, topicId, title), and the post's text (content) and time (ms).
 */
public class NoticeModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 7957369299260266661L;

	private String nickname;
	private long boardId;
	private String boardName;
	/**
	 * Together with boardId, identifies the topic to open for this notice.
	 */
	private long topicId;
	private String title;
	private String content;
	/**
	 * Milliseconds.
	 */
	private long time;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
