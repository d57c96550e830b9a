/*
 * Holds one announcement as a plain serializable bean that only stores what it is given. Its
 * content uses the same segment type as topics, so it can be shown the same way.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * An announcement: author with icon URL, title, start date (ms) and its content segments.
 */
public class AnnoModel extends BaseModel {

	/**
	 * Fixed serial version, so serialized instances stay readable while the fields match.
	 */
	private static final long serialVersionUID = 7212368506596691492L;

	private String title;
	private String author;
	private String icon;
	/**
	 * Milliseconds; stays 0 until set.
	 */
	private long annoStartDate;
	/**
	 * Null until set. The setter stores the list passed in, without copying it.
	 */
	private List<TopicContentModel> topicContentList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getAnnoStartDate() {
		return annoStartDate;
	}

	public void setAnnoStartDate(long annoStartDate) {
		this.annoStartDate = annoStartDate;
	}

	public List<TopicContentModel> getTopicContentList() {
		return topicContentList;
	}

	public void setTopicContentList(List<TopicContentModel> topicContentList) {
		this.topicContentList = topicContentList;
	}
}
