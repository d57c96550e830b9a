/*
 * Holds a topic draft as TopicDraftDBUtil stores it, one field per table column.
 */
package com.brasanix.forum.android.model;

/**
 * The draft of a topic kept while publishing: board, title, content (with the picture
 * markers) and the comma-joined aids of the uploaded pictures.
 */
public class TopicDraftModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 4646839706956639415L;

	/**
	 * Row key in TopicDraftDBUtil; saving again with the same id overwrites the earlier draft.
	 */
	private long id;
	private long boardId;
	private String boardName;
	private String title;
	/**
	 * Text with picture markers kept inline, so the markers line up with the ids in aid.
	 */
	private String content;
	/**
	 * Comma-joined; for example, pictures with aids 5 and 9 give "5,9".
	 */
	private String aid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}
}
