/*
 * Holds a topic's poll: the options, the user's choices and the status that decides what the poll
 * view offers.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * The poll of a topic: its options, the option ids the user chose (pollId) and pollStatus
 * (1 results only, 2 can vote, 3 can vote and see results).
 */
public class PollTopicModel extends BaseModel {

	private static final long serialVersionUID = 2291730758113711987L;

	/**
	 * Option list; the name is used as it stands by its getter and setter.
	 */
	private List<PollItemModel> pooList;
	/**
	 * Can hold several ids when several options were chosen; null until set.
	 */
	private int[] pollId;
	private int pollStatus;

	public List<PollItemModel> getPooList() {
		return pooList;
	}

	public void setPooList(List<PollItemModel> pooList) {
		this.pooList = pooList;
	}

	public int[] getPollId() {
		return pollId;
	}

	public void setPollId(int[] pollId) {
		this.pollId = pollId;
	}

	public int getPollStatus() {
		return pollStatus;
	}

	public void setPollStatus(int pollStatus) {
		this.pollStatus = pollStatus;
	}
}
