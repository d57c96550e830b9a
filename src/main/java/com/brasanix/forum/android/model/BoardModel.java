/*
 * Describes a board or a category of boards. It nests BoardModel instances in boards, so one type
 * forms the whole tree and every level is read with the same getters.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * A board: its counts and date of last post (ms), and, for a category, its sub-boards
 * (boards; in a two-per-row header each entry holds the row's one or two boards).
 */
public class BoardModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 7258162720586810651L;

	private long boardId;
	private String boardName;
	/**
	 * Null until set. The setter stores the list passed in, without copying it.
	 */
	private List<BoardModel> boards;
	private int todayPostsNum;
	/**
	 * Milliseconds; 0 when never set.
	 */
	private long lastPostsDate;
	/**
	 * Number of topics on the board, as opposed to postsTotalNum, which counts posts.
	 */
	private int topicTotalNum;
	/**
	 * Number of posts on the board.
	 */
	private int postsTotalNum;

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

	public List<BoardModel> getBoards() {
		return boards;
	}

	public void setBoards(List<BoardModel> boards) {
		this.boards = boards;
	}

	public int getTodayPostsNum() {
		return todayPostsNum;
	}

	public void setTodayPostsNum(int todayPostsNum) {
		this.todayPostsNum = todayPostsNum;
	}

	public long getLastPostsDate() {
		return lastPostsDate;
	}

	public void setLastPostsDate(long lastPostsDate) {
		this.lastPostsDate = lastPostsDate;
	}

	public int getTopicTotalNum() {
		return topicTotalNum;
	}

	public void setTopicTotalNum(int topicTotalNum) {
		this.topicTotalNum = topicTotalNum;
	}

	public int getPostsTotalNum() {
		return postsTotalNum;
	}

	public void setPostsTotalNum(int postsTotalNum) {
		this.postsTotalNum = postsTotalNum;
	}
}
