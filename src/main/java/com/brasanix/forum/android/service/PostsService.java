/*
 * Declares the forum's posting calls: reading announcements, topic lists and topic pages,
 * publishing topics and replies, voting, deleting and reporting. Content travels as a JSON array
 * of text and picture segments built by createPublishTopicJson. Pictures are uploaded first with
 * uploadImage, and their aids are then passed to publishTopic or replyTopic. Permission checks are
 * separate calls that answer null when the action is allowed. Paged lists take page and pageSize
 * as the caller gives them, and the implementation passes both to the server unchanged.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.PollItemModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReportModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

/**
 * Announcements, topics, replies, polls and reports. The list methods report a failure through
 * the error code of their first element; the String methods return null on success, else the
 * error code.
 */
public interface PostsService {

	/**
	 * The announcement; announceId 0 = the board's latest. Failure: a model with the error code;
	 * null when the server holds no announcement for the board.
	 */
	AnnoModel getAnnoDetail(long boardId, long announceId);

	/**
	 * Uploads a content picture. Success: errorCode null, aid, picPath (the picture's URL) and
	 * savePath (its path on the server); failure: the error code.
	 */
	UploadPictureModel uploadImage(String path, long userId);

	/**
	 * The content as the server takes it: a JSON array of segments {type 0, infor text} and
	 * {type 1, infor picture path}, cut from the text at splitChar where a segment starting with
	 * tagImg is a picture; the mentioned friends are added as "@nickname" text.
	 */
	String createPublishTopicJson(String content, String splitChar, String tagImg,
			List<UserInfoModel> mentionedFriends);

	/**
	 * Publishes a topic with the content of createPublishTopicJson and the comma-joined aids of its
	 * pictures; the location is sent when requireLocation. Forum version 2.0: null on success,
	 * else a model with the error code. 2.5: a model with rs 1 and pathOrContent (the server's
	 * note, "" when none) on success, rs 0 and the error code on failure.
	 */
	BaseModel publishTopic(long boardId, String title, String content, boolean pageFromNotBoard,
			double longitude, double latitude, String location, boolean requireLocation, String aid);

	/**
	 * A page of the board's topics (board 0 = the whole forum), newest reply first; every topic
	 * carries totalNum, and for a board with sub-boards the first carries boardList,
	 * boardCategoryCount and boardCategoryType (a board without topics then gives one topic with
	 * topicId 0). An empty list when there is none.
	 */
	List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize);

	/** As getBoardTopicList, most replies first. */
	List<TopicModel> getHotBoardTopicList(long boardId, int page, int pageSize);

	/** As getBoardTopicList, the essence topics only. */
	List<TopicModel> getEssenceBoardTopicList(long boardId, int page, int pageSize);

	/** As getBoardTopicList, newest topic first. */
	List<TopicModel> getPostTimeBoardTopicList(long boardId, int page, int pageSize);

	/** As getBoardTopicList, the poll topics only. */
	List<TopicModel> getPollBoardTopicList(long boardId, int page, int pageSize);

	/** A page of the topics whose title or text holds the keyword. */
	List<TopicModel> getSearchTopicList(String keyword, int page, int pageSize);

	/**
	 * A page of the user's topics: type MCConstant.USER_PUBLISH_TOPIC_ID (published),
	 * USER_REPLY_TOPIC_ID (replied to) or USER_FAVORITE_TOPIC_ID (his favourites).
	 */
	List<TopicModel> getUserTopicList(long userId, int type, int page, int pageSize);

	/** Null when the logged-in user may publish in the board, else the error code. */
	String getPublishPermission(long boardId);

	/**
	 * A page of the topic: the topic (postType 1) and the page's replies (postType 0), of the
	 * author only when authorId > 0; the first element carries totalNum, the number of replies.
	 */
	List<PostsModel> getPostsList(long boardId, long topicId, long authorId, int page, int pageSize);

	/** The topic's content; the first segment carries its poll and its repost. */
	List<TopicContentModel> getTopicContent(long boardId, long topicId, long userId);

	/** Null when the logged-in user may reply in the board, else the error code. */
	String getReplyPermission(long boardId);

	/**
	 * Replies to the topic, or to its reply toReplyId (quoted when isQuote), with content as
	 * createPublishTopicJson makes it; null on success.
	 */
	String replyTopic(long boardId, long topicId, long toReplyId, boolean isQuote, String content,
			double longitude, double latitude, String location, boolean requireLocation, String aid);

	/** Votes for the option; the poll's options with their new counts. */
	List<PollItemModel> getUserPolls(long boardId, long topicId, long itemId);

	/**
	 * Removes the topic from the board. The implementation sends both ids to the server and counts
	 * only an answer with rs 1 as success. A dropped connection, or an answer that is not JSON,
	 * therefore returns the error code mc_forum_connection_fail rather than null.
	 */
	String deleteTopic(long boardId, long topicId);

	/**
	 * Removes one reply, named by replyId within boardId, with the same result rules as
	 * deleteTopic.
	 */
	String deleteReply(long boardId, long replyId);

	/** Reports a topic (type 1), reply (2) or user (3); null on success. */
	String report(int reportType, long oid, String reason);

	/** The reports the forum holds, newest first; moderators only. */
	List<ReportModel> getReportList();

	/** The URL of the long picture of a post (title and content JSON); null when it fails. */
	String getLongPicUrl(String title, String contentJson);
}
