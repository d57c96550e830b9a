/*
 * Wraps one row of a topic page. postType tells which of topic or reply holds the row's data.
 */
package com.brasanix.forum.android.model;

/**
 * One row of a topic page: postType 1 the topic, 0 a reply. The first row of a page also
 * carries totalNum, the number of replies.
 */
public class PostsModel extends BaseModel {

	private static final long serialVersionUID = 3553056622277264083L;

	/**
	 * Read before topic or reply, since only the matching one is filled.
	 */
	private int postType;
	private TopicModel topic;
	private ReplyModel reply;
	/**
	 * Meaningful only on the first row of a page; 0 on the others.
	 */
	private int totalNum;

	public int getPostType() {
		return postType;
	}

	public void setPostType(int postType) {
		this.postType = postType;
	}

	public TopicModel getTopic() {
		return topic;
	}

	public void setTopic(TopicModel topic) {
		this.topic = topic;
	}

	public ReplyModel getReply() {
		return reply;
	}

	public void setReply(ReplyModel reply) {
		this.reply = reply;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
