/*
 * Maps the forum's posting API onto models. Every call builds a string map of parameters, posts it
 * through request, and turns the JSON answer into models field by field. request never throws: a
 * failed call, or an answer that is not JSON, comes back as an object holding only errcode
 * CONNECTION_FAIL. Because that object has no rs, every rs == 0 check treats it as a server error.
 * Calls without a result go through action (null or an error code), list calls report failure
 * through errorList, and these static helpers and parsers are also used by the other service
 * classes.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;
import android.util.Base64;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.PollItemModel;
import com.brasanix.forum.android.model.PollTopicModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.ReportModel;
import com.brasanix.forum.android.model.RepostTopicModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.util.MCLibIOUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PostsServiceImpl implements PostsService {

	/**
	 * The error code for a request that threw or whose answer could not be read as JSON.
	 * LocationServiceImpl returns the same code in the same cases.
	 */
	static final String CONNECTION_FAIL = "mc_forum_connection_fail";

	private Context context;

	public PostsServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * A failed answer gives a model holding only the error code. The anno check comes only after
	 * that, so null means a successful answer with no anno object, never a failure. Callers
	 * therefore check for null before reading errorCode.
	 */
	public AnnoModel getAnnoDetail(long boardId, long announceId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		params.put("announceId", String.valueOf(announceId));
		JSONObject json = request(context, "posts/anno", params);
		AnnoModel model = new AnnoModel();
		if (json.optInt("rs") == 0) {
			model.setErrorCode(json.optString("errcode"));
			return model;
		}
		JSONObject anno = json.optJSONObject("anno");
		if (anno == null) {
			return null;
		}
		model.setRs(1);
		model.setTitle(anno.optString("title"));
		model.setAuthor(anno.optString("author"));
		model.setIcon(anno.optString("icon"));
		model.setAnnoStartDate(anno.optLong("annoStartDate"));
		model.setTopicContentList(parseContentList(anno.optJSONArray("content")));
		return model;
	}

	/**
	 * Delegates to the static upload with the posts/upload action. The picture file is read from
	 * path before any request is made.
	 */
	public UploadPictureModel uploadImage(String path, long userId) {
		return upload(context, "posts/upload", path, userId);
	}

	public String createPublishTopicJson(String content, String splitChar, String tagImg,
			List<UserInfoModel> mentionedFriends) {
		JSONArray array = new JSONArray();
		StringBuilder mentions = new StringBuilder();
		for (int i = 0; mentionedFriends != null && i < mentionedFriends.size(); i++) {
			mentions.append(" @").append(mentionedFriends.get(i).getNickname());
		}
		try {
			// String.split takes a regular expression, so a splitChar containing regex
			// metacharacters must arrive escaped. The mentions are joined onto the content first,
			// so they land in the last segment.
			for (String segment : (content + mentions).split(splitChar)) {
				// Empty pieces, such as the one before a leading splitChar, would become empty
				// text segments, so they are skipped.
				if (segment.length() == 0) {
					continue;
				}
				JSONObject json = new JSONObject();
				boolean image = segment.startsWith(tagImg);
				json.put("type", image ? 1 : 0);
				json.put("infor", image ? segment.substring(tagImg.length()) : segment);
				array.put(json);
			}
		} catch (Exception e) {
			// JSONObject.put declares JSONException. Any failure while building the array yields
			// null instead of a partial array.
			return null;
		}
		return array.toString();
	}

	public BaseModel publishTopic(long boardId, String title, String content, boolean pageFromNotBoard,
			double longitude, double latitude, String location, boolean requireLocation, String aid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		params.put("title", title);
		params.put("content", content);
		params.put("pageFromNotBoard", String.valueOf(pageFromNotBoard));
		// The location fields and the aid are written even when requireLocation is false; the flag
		// travels alongside them.
		putLocation(params, longitude, latitude, location, requireLocation, aid);
		JSONObject json = request(context, "posts/publish", params);
		BaseModel model = new BaseModel();
		if (json.optInt("rs") == 0) {
			model.setErrorCode(json.optString("errcode"));
			return model;
		}
		// The shape of a success depends on the forum version kept in SharedPreferencesDB. For
		// "2.0", success returns null, while a failure in any version returns a model holding the
		// error code.
		if (SharedPreferencesDB.getInstance(context).getdiscusVersion().equals("2.0")) {
			return null;
		}
		model.setRs(1);
		// optString gives "" when the answer carries no content note.
		model.setPathOrContent(json.optString("content"));
		return model;
	}

	public List<TopicModel> getBoardTopicList(long boardId, int page, int pageSize) {
		return getTopicList(boardId, "all", page, pageSize);
	}

	public List<TopicModel> getHotBoardTopicList(long boardId, int page, int pageSize) {
		return getTopicList(boardId, "hot", page, pageSize);
	}

	public List<TopicModel> getEssenceBoardTopicList(long boardId, int page, int pageSize) {
		return getTopicList(boardId, "essence", page, pageSize);
	}

	public List<TopicModel> getPostTimeBoardTopicList(long boardId, int page, int pageSize) {
		return getTopicList(boardId, "time", page, pageSize);
	}

	public List<TopicModel> getPollBoardTopicList(long boardId, int page, int pageSize) {
		return getTopicList(boardId, "poll", page, pageSize);
	}

	/**
	 * sort is all, hot, essence, time or poll, chosen by the five public list methods. The answer
	 * goes through parseTopicList, just like the search and user-topic lists.
	 */
	private List<TopicModel> getTopicList(long boardId, String sort, int page, int pageSize) {
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("boardId", String.valueOf(boardId));
		params.put("sort", sort);
		return parseTopicList(request(context, "posts/topicList", params));
	}

	public List<TopicModel> getSearchTopicList(String keyword, int page, int pageSize) {
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("keyword", keyword);
		return parseTopicList(request(context, "posts/search", params));
	}

	public List<TopicModel> getUserTopicList(long userId, int type, int page, int pageSize) {
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("userId", String.valueOf(userId));
		params.put("type", String.valueOf(type));
		return parseTopicList(request(context, "posts/userTopics", params));
	}

	public String getPublishPermission(long boardId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		return action(context, "posts/publishPermission", params);
	}

	public List<PostsModel> getPostsList(long boardId, long topicId, long authorId, int page, int pageSize) {
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("boardId", String.valueOf(boardId));
		params.put("topicId", String.valueOf(topicId));
		params.put("authorId", String.valueOf(authorId));
		JSONObject json = request(context, "posts/topic", params);
		// The topic's post is added before the answer is checked, so even a failure returns a
		// one-element list whose model carries the error code. Each reply copies the topic's
		// totalNum. For example, totalNum 12 with a page of 10 replies gives 11 elements, all with
		// totalNum 12.
		List<PostsModel> list = new ArrayList<PostsModel>();
		PostsModel topic = new PostsModel();
		list.add(topic);
		if (json.optInt("rs") == 0) {
			topic.setErrorCode(json.optString("errcode"));
			return list;
		}
		topic.setRs(1);
		topic.setPostType(1);
		topic.setTopic(parseTopic(json.optJSONObject("topic")));
		topic.setTotalNum(json.optInt("totalNum"));
		JSONArray replies = json.optJSONArray("list");
		for (int i = 0; replies != null && i < replies.length(); i++) {
			PostsModel posts = new PostsModel();
			posts.setRs(1);
			posts.setReply(parseReply(replies.optJSONObject(i)));
			posts.setTotalNum(topic.getTotalNum());
			list.add(posts);
		}
		return list;
	}

	public List<TopicContentModel> getTopicContent(long boardId, long topicId, long userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		params.put("topicId", String.valueOf(topicId));
		params.put("userId", String.valueOf(userId));
		JSONObject json = request(context, "posts/content", params);
		if (json.optInt("rs") == 0) {
			return errorList(new TopicContentModel(), json);
		}
		List<TopicContentModel> list = parseContentList(json.optJSONArray("content"));
		JSONObject poll = json.optJSONObject("poll");
		if (poll != null) {
			PollTopicModel pollModel = new PollTopicModel();
			pollModel.setPooList(parsePollItems(poll.optJSONArray("pooList")));
			JSONArray chosen = poll.optJSONArray("pollId");
			// A missing pollId array gives an empty int array; for example, [3,5] gives {3, 5}.
			// The poll and the repost are attached to the first content segment.
			int[] pollId = new int[chosen == null ? 0 : chosen.length()];
			for (int i = 0; i < pollId.length; i++) {
				pollId[i] = chosen.optInt(i);
			}
			pollModel.setPollId(pollId);
			pollModel.setPollStatus(poll.optInt("pollStatus"));
			list.get(0).setPollTopicModel(pollModel);
		}
		JSONObject repost = json.optJSONObject("repost");
		if (repost != null) {
			RepostTopicModel repostModel = new RepostTopicModel();
			repostModel.setNickName(repost.optString("nickName"));
			repostModel.setRepostTime(repost.optLong("repostTime"));
			repostModel.setBoardName(repost.optString("boardName"));
			repostModel.setRepostContentList(parseContentList(repost.optJSONArray("content")));
			list.get(0).setRepostTopicModel(repostModel);
		}
		return list;
	}

	public String getReplyPermission(long boardId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		return action(context, "posts/replyPermission", params);
	}

	/**
	 * toReplyId and isQuote are always sent; the location and aid go through putLocation, as in
	 * publishTopic.
	 */
	public String replyTopic(long boardId, long topicId, long toReplyId, boolean isQuote, String content,
			double longitude, double latitude, String location, boolean requireLocation, String aid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		params.put("topicId", String.valueOf(topicId));
		params.put("toReplyId", String.valueOf(toReplyId));
		params.put("isQuote", String.valueOf(isQuote));
		params.put("content", content);
		putLocation(params, longitude, latitude, location, requireLocation, aid);
		return action(context, "posts/reply", params);
	}

	/**
	 * Sends the vote, then reads the options back from the answer's list; parsePollItems numbers
	 * them from 1 in answer order.
	 */
	public List<PollItemModel> getUserPolls(long boardId, long topicId, long itemId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		params.put("topicId", String.valueOf(topicId));
		params.put("itemId", String.valueOf(itemId));
		JSONObject json = request(context, "posts/poll", params);
		if (json.optInt("rs") == 0) {
			return errorList(new PollItemModel(), json);
		}
		return parsePollItems(json.optJSONArray("list"));
	}

	public String deleteTopic(long boardId, long topicId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		params.put("topicId", String.valueOf(topicId));
		return action(context, "posts/deleteTopic", params);
	}

	public String deleteReply(long boardId, long replyId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		params.put("replyId", String.valueOf(replyId));
		return action(context, "posts/deleteReply", params);
	}

	public String report(int reportType, long oid, String reason) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(reportType));
		params.put("oid", String.valueOf(oid));
		params.put("reason", reason);
		return action(context, "posts/report", params);
	}

	/**
	 * Each report carries only its type, object name, reason and nickname. A missing list gives an
	 * empty list rather than an error.
	 */
	public List<ReportModel> getReportList() {
		JSONObject json = request(context, "posts/reportList", new HashMap<String, String>());
		if (json.optInt("rs") == 0) {
			return errorList(new ReportModel(), json);
		}
		List<ReportModel> list = new ArrayList<ReportModel>();
		JSONArray reports = json.optJSONArray("list");
		for (int i = 0; reports != null && i < reports.length(); i++) {
			JSONObject report = reports.optJSONObject(i);
			ReportModel model = new ReportModel();
			model.setRs(1);
			model.setReportType(report.optInt("reportType"));
			model.setObjectName(report.optString("objectName"));
			model.setReason(report.optString("reason"));
			model.setNickname(report.optString("nickname"));
			list.add(model);
		}
		return list;
	}

	/**
	 * A failed call gives null rather than an error code, and so does a lost connection, whose
	 * object has no rs.
	 */
	public String getLongPicUrl(String title, String contentJson) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("content", contentJson);
		JSONObject json = request(context, "posts/longPic", params);
		return json.optInt("rs") == 0 ? null : json.optString("url");
	}

	/**
	 * Starts the parameter map for the paged calls, which add their own keys afterwards. page and
	 * pageSize are passed through unchanged.
	 */
	private static HashMap<String, String> pageParams(int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		return params;
	}

	/**
	 * Shared by publishTopic and replyTopic, and always writes all five keys. String.valueOf
	 * writes doubles in Java's form, for example 1.0E-4 for 0.0001.
	 */
	private static void putLocation(HashMap<String, String> params, double longitude, double latitude,
			String location, boolean requireLocation, String aid) {
		params.put("requireLocation", String.valueOf(requireLocation));
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		params.put("location", location);
		params.put("aid", aid);
	}

	/**
	 * A topic list answer; a board with sub-boards hands them on the first topic, in pairs when
	 * they show two per row (category type 2).
	 */
	static List<TopicModel> parseTopicList(JSONObject json) {
		// A lost connection lands here too: the object that request builds after a failure has no
		// rs, so optInt gives 0.
		if (json.optInt("rs") == 0) {
			return errorList(new TopicModel(), json);
		}
		List<TopicModel> list = new ArrayList<TopicModel>();
		JSONArray topics = json.optJSONArray("list");
		for (int i = 0; topics != null && i < topics.length(); i++) {
			TopicModel model = parseTopic(topics.optJSONObject(i));
			// totalNum comes from the answer's top level, so every topic on the page carries the
			// same count.
			model.setTotalNum(json.optInt("totalNum"));
			list.add(model);
		}
		JSONArray boards = json.optJSONArray("boardList");
		if (boards != null) {
			// When there are sub-boards but no topics, a placeholder topic with only rs 1 is
			// added, so the board list still has a first element to ride on.
			if (list.isEmpty()) {
				TopicModel model = new TopicModel();
				model.setRs(1);
				list.add(model);
			}
			List<BoardModel> boardList = BoardServiceImpl.parseBoardList(boards);
			int type = json.optInt("boardCategoryType");
			// Type 2 regroups the boards into rows, each a BoardModel whose boards list holds up
			// to two. For example, five boards give rows [b0,b1], [b2,b3] and [b4]. Any other type
			// keeps the flat list.
			if (type == 2) {
				List<BoardModel> rows = new ArrayList<BoardModel>();
				for (int i = 0; i < boardList.size(); i += 2) {
					BoardModel row = new BoardModel();
					// subList returns a view, so it is copied; Math.min keeps the last row within
					// bounds when the count is odd.
					row.setBoards(new ArrayList<BoardModel>(boardList.subList(i, Math.min(i + 2, boardList.size()))));
					rows.add(row);
				}
				boardList = rows;
			}
			list.get(0).setBoardList(boardList);
			list.get(0).setBoardCategoryCount(json.optInt("boardCategoryCount"));
			list.get(0).setBoardCategoryType(type);
		}
		return list;
	}

	/**
	 * Reads a topic object field by field, with missing keys falling back to 0, false or "". Used
	 * for topic lists and for the topic of getPostsList. rs is set to 1 and no error code is set.
	 */
	static TopicModel parseTopic(JSONObject topic) {
		TopicModel model = new TopicModel();
		model.setRs(1);
		model.setTopicId(topic.optLong("topicId"));
		model.setBoardId(topic.optLong("boardId"));
		model.setBoardName(topic.optString("boardName"));
		model.setTitle(topic.optString("title"));
		model.setContent(topic.optString("content"));
		model.setUserId(topic.optLong("userId"));
		model.setUserNickName(topic.optString("userNickName"));
		model.setCreateDate(topic.optLong("createDate"));
		model.setStatus(topic.optInt("status"));
		model.setIsFavor(topic.optInt("isFavor"));
		model.setToReplyId(topic.optLong("toReplyId"));
		model.setReplyStatus(topic.optInt("replyStatus"));
		model.setLevel(topic.optInt("level"));
		model.setRoleNum(topic.optInt("roleNum"));
		model.setFollow(topic.optBoolean("isFollow"));
		model.setLocation(topic.optString("location"));
		model.setIcon(topic.optString("icon"));
		model.setIconUrl(topic.optString("iconUrl"));
		model.setPicPath(topic.optString("picPath"));
		model.setBaseUrl(topic.optString("baseUrl"));
		model.setHasImg(topic.optBoolean("hasImg"));
		model.setReplies(topic.optInt("replies"));
		model.setHits(topic.optInt("hits"));
		return model;
	}

	static ReplyModel parseReply(JSONObject reply) {
		ReplyModel model = new ReplyModel();
		model.setRs(1);
		model.setReplyPostsId(reply.optLong("replyPostsId"));
		model.setReplyUserId(reply.optLong("replyUserId"));
		model.setUserNickName(reply.optString("userNickName"));
		model.setPostsDate(reply.optLong("postsDate"));
		model.setPosition(reply.optInt("position"));
		model.setStatus(reply.optInt("status"));
		model.setReplyStatus(reply.optInt("replyStatus"));
		model.setLevel(reply.optInt("level"));
		model.setRoleNum(reply.optInt("roleNum"));
		model.setFollow(reply.optBoolean("isFollow"));
		model.setLocation(reply.optString("location"));
		model.setIcon(reply.optString("icon"));
		model.setIconUrl(reply.optString("iconUrl"));
		model.setReplyContentList(parseContentList(reply.optJSONArray("content")));
		// Joins the text segments with single spaces and skips the pictures. For example, segments
		// [text "a", picture, text "b"] give "a b", which is stored as both replyContent and
		// shortContent.
		StringBuilder text = new StringBuilder();
		for (TopicContentModel segment : model.getReplyContentList()) {
			if (segment.getType() == 0) {
				text.append(text.length() > 0 ? " " : "").append(segment.getInfor());
			}
		}
		model.setReplyContent(text.toString());
		model.setShortContent(text.toString());
		// contentJson keeps the raw content array, or "[]" when the reply has none.
		model.setContentJson(reply.optJSONArray("content") == null ? "[]" : reply.optJSONArray("content").toString());
		model.setHasImg(reply.optBoolean("hasImg"));
		model.setQuote(reply.optBoolean("isQuote"));
		// When quoteUserName is missing, the fallback is the four-letter string "null", not a null
		// reference.
		model.setQuoteUserName(reply.optString("quoteUserName", "null"));
		model.setQuoteContent(reply.optString("quoteContent"));
		return model;
	}

	/**
	 * num is the 1-based position in the answer, independent of pollItemId; for example, the third
	 * item gets 3. A null array gives an empty list.
	 */
	static List<PollItemModel> parsePollItems(JSONArray items) {
		List<PollItemModel> list = new ArrayList<PollItemModel>();
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			PollItemModel model = new PollItemModel();
			model.setRs(1);
			model.setPollItemId(item.optInt("pollItemId"));
			model.setNum(i + 1);
			model.setPollName(item.optString("pollName"));
			model.setTotalNum(item.optInt("totalNum"));
			model.setRatio(item.optDouble("ratio"));
			list.add(model);
		}
		return list;
	}

	/** Posts the picture file base64-encoded in the form field "image". */
	static UploadPictureModel upload(Context context, String action, String path, long userId) {
		UploadPictureModel model = new UploadPictureModel();
		HashMap<String, String> params = new HashMap<String, String>();
		// The whole file is read into memory and encoded before the request is sent. NO_WRAP keeps
		// the base64 text free of line breaks.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			MCLibIOUtil.copyStream(new FileInputStream(path), out);
			params.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			// A missing or unreadable file fails here with a local error code, and no request is
			// sent.
			model.setErrorCode("mc_forum_error_upload_image");
			return model;
		}
		params.put("userId", String.valueOf(userId));
		JSONObject json = request(context, action, params);
		if (json.optInt("rs") == 0) {
			model.setErrorCode(json.optString("errcode"));
			return model;
		}
		model.setRs(1);
		model.setAid(json.optLong("aid"));
		model.setPicPath(json.optString("picPath"));
		model.setSavePath(json.optString("savePath"));
		return model;
	}

	/** The server's answer; one that is no JSON fails as the connection does. */
	static JSONObject request(Context context, String action, HashMap<String, String> params) {
		try {
			// Uses doPostRequest. HeartMsgServiceImpl and LocationServiceImpl call
			// doBackgroundRequest instead and read failures in their own way.
			return new JSONObject(BaseRestfulApiRequester.doPostRequest(context, action, params));
		} catch (Exception e) {
			// Any exception, whether from the request or from parsing, gives an object holding
			// only errcode. Having no rs, it reads as rs 0 in every check.
			return new JSONObject(Collections.singletonMap("errcode", CONNECTION_FAIL));
		}
	}

	/** For actions: null = success, else the error code. */
	static String action(Context context, String action, HashMap<String, String> params) {
		JSONObject json = request(context, action, params);
		// Only rs 1 counts as success. Any other value, or none, returns errcode, which is "" when
		// the answer has none.
		return json.optInt("rs") == 1 ? null : json.optString("errcode");
	}

	/** A failed answer as a list: one model carrying the error code. */
	static <T extends BaseModel> List<T> errorList(T model, JSONObject json) {
		// The caller passes a fresh model of the list's type, so lists of any BaseModel subtype
		// report failure the same way: one element with errorCode set.
		model.setErrorCode(json.optString("errcode"));
		List<T> list = new ArrayList<T>();
		list.add(model);
		return list;
	}

	/**
	 * Each segment also gets the whole array as its contentJson; for example, three segments all
	 * hold the same three-segment string. A null array gives an empty list.
	 */
	static List<TopicContentModel> parseContentList(JSONArray array) {
		List<TopicContentModel> list = new ArrayList<TopicContentModel>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject segment = array.optJSONObject(i);
			TopicContentModel model = new TopicContentModel();
			// type 0 is text and type 1 a picture, matching what createPublishTopicJson writes.
			model.setType(segment.optInt("type"));
			model.setInfor(segment.optString("infor"));
			model.setBaseUrl(segment.optString("baseUrl"));
			model.setContentJson(array.toString());
			list.add(model);
		}
		return list;
	}
}
