/*
 * Holds one segment of a post's content. A post is an ordered list of these, and the first segment
 * of a topic also carries the poll and repost of the whole topic.
 */
package com.brasanix.forum.android.model;

/**
 * One segment of a post's content: type 0 text (infor is the text), type 1 image (infor is
 * the path, shown at baseUrl + infor). contentJson is the whole post's content as the server
 * holds it (for the long picture); the first segment of a topic also carries its poll and repost.
 */
public class TopicContentModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 8223617553046338850L;

	/**
	 * Decides how infor is read: 0 text, 1 image path.
	 */
	private int type;
	private String infor;
	/**
	 * Prefix for image segments; for example, baseUrl "B/" and infor "p.jpg" give "B/p.jpg".
	 */
	private String baseUrl;
	/**
	 * Same value for the whole post, repeated on each segment that carries it.
	 */
	private String contentJson;
	/**
	 * Null on every segment but a topic's first.
	 */
	private PollTopicModel pollTopicModel;
	/**
	 * Null on every segment but a topic's first.
	 */
	private RepostTopicModel repostTopicModel;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getInfor() {
		return infor;
	}

	public void setInfor(String infor) {
		this.infor = infor;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getContentJson() {
		return contentJson;
	}

	public void setContentJson(String contentJson) {
		this.contentJson = contentJson;
	}

	public PollTopicModel getPollTopicModel() {
		return pollTopicModel;
	}

	public void setPollTopicModel(PollTopicModel pollTopicModel) {
		this.pollTopicModel = pollTopicModel;
	}

	public RepostTopicModel getRepostTopicModel() {
		return repostTopicModel;
	}

	public void setRepostTopicModel(RepostTopicModel repostTopicModel) {
		this.repostTopicModel = repostTopicModel;
	}
}
