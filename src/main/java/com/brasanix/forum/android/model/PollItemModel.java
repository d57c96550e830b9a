/*
 * Holds one poll option as a plain bean, as one element of PollTopicModel's option list.
 */
package com.brasanix.forum.android.model;

/**
 * One option of a poll: its id, its number as shown (from 1), its name, its votes and its
 * share of all votes (0 to 1).
 */
public class PollItemModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 4482420005106694664L;

	private int pollItemId;
	/**
	 * Display number starting at 1, independent of pollItemId.
	 */
	private int num;
	private String pollName;
	/**
	 * Votes for this option alone.
	 */
	private int totalNum;
	/**
	 * Between 0 and 1; for example, 3 of 12 votes gives 0.25, shown as 25%.
	 */
	private double ratio;

	public int getPollItemId() {
		return pollItemId;
	}

	public void setPollItemId(int pollItemId) {
		this.pollItemId = pollItemId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPollName() {
		return pollName;
	}

	public void setPollName(String pollName) {
		this.pollName = pollName;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}
}
