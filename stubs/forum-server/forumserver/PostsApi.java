package forumserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub forum server (see ForumServer): announcements, topics, replies, polls,
 * favourites, reports and the long-picture stand-in. A post's content is a list of segments
 * {type 0, infor text} / {type 1, infor picture}; a picture is a path below the server (shown at
 * baseUrl + infor) or, when uploaded, its full URL. "@nickname" in a post's text mentions that
 * user, who gets a notice (type 1); the authors of the topic and of the reply answered get a
 * reply notice (type 0). Users with roleNum 4 (moderator) or 8 (administrator) may delete any
 * post and read the reports.
 */
class PostsApi {

	static void register(final ForumServer server) {
		server.route("posts/anno", request -> {
			// announceId 0: the board's latest announcement; none gives an answer without one
			long boardId = request.longParam("boardId");
			long announceId = request.longParam("announceId");
			Map<String, Object> anno = null;
			for (Map<String, Object> row : server.list("announcements")) {
				if (announceId > 0 ? ForumServer.num(row.get("announceId")) == announceId
						: ForumServer.num(row.get("boardId")) == boardId) {
					anno = row;
				}
			}
			if (anno == null) {
				return announceId > 0 ? ForumServer.error("mc_forum_error_anno_not_exist") : ForumServer.ok();
			}
			Map<String, Object> author = server.find("users", "userId", anno.get("userId"));
			Map<String, Object> view = new LinkedHashMap<String, Object>();
			view.put("title", anno.get("title"));
			view.put("author", author.get("nickname"));
			view.put("icon", ProfileApi.iconUrl(server, author));
			view.put("annoStartDate", anno.get("startDate"));
			view.put("content", content(server, anno.get("content")));
			return ForumServer.ok("anno", view);
		});
		server.route("posts/topicList", request -> {
			// sort: all (latest reply first), hot (most replies), essence, time (newest topic), poll
			long boardId = request.longParam("boardId");
			Map<String, Object> board = server.find("boards", "boardId", boardId);
			if (boardId != 0 && board == null) {
				return ForumServer.error("mc_forum_error_board_not_exist");
			}
			String sort = request.param("sort");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> topic : server.list("topics")) {
				if (ForumServer.num(topic.get("status")) != 0 && BoardApi.under(server, topic.get("boardId"), boardId)
						&& (!"essence".equals(sort) || Boolean.TRUE.equals(topic.get("essence")))
						&& (!"poll".equals(sort) || topic.get("poll") != null)) {
					rows.add(topic);
				}
			}
			final String key = "time".equals(sort) ? "createDate" : "lastReplyDate";
			Collections.sort(rows, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Long.compare(ForumServer.num(b.get(key)), ForumServer.num(a.get(key)));
				}
			});
			if ("hot".equals(sort)) {
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return replyCount(server, b) - replyCount(server, a);
					}
				});
			}
			Map<String, Object> answer = topicList(server, rows, request);
			List<Map<String, Object>> children = BoardApi.children(server, boardId);
			if (!children.isEmpty()) {
				List<Object> boards = new ArrayList<Object>();
				for (Map<String, Object> child : children) {
					boards.add(BoardApi.boardView(server, child));
				}
				answer.put("boardList", boards);
				answer.put("boardCategoryCount", boards.size());
				answer.put("boardCategoryType", board == null ? server.data.get("homeCategoryType")
						: board.get("categoryType"));
			}
			return answer;
		});
		server.route("posts/search", request -> {
			String keyword = request.param("keyword");
			if (keyword == null || keyword.trim().isEmpty()) {
				return ForumServer.error("mc_forum_error_param");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> topic : server.list("topics")) {
				String all = (topic.get("title") + " " + text(topic.get("content"))).toLowerCase();
				if (ForumServer.num(topic.get("status")) != 0 && all.contains(keyword.trim().toLowerCase())) {
					rows.add(0, topic);
				}
			}
			return topicList(server, rows, request);
		});
		server.route("posts/userTopics", request -> {
			// type 1 published, 0 replied to, 2 favourites
			long userId = request.longParam("userId");
			long type = request.longParam("type");
			if (server.find("users", "userId", userId) == null) {
				return ForumServer.error("mc_forum_error_user_not_exist");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> topic : server.list("topics")) {
				Object topicId = topic.get("topicId");
				boolean in = type == 1 ? ForumServer.num(topic.get("userId")) == userId
						: type == 2 ? favorite(server, userId, topicId) : replied(server, userId, topicId);
				if (in && ForumServer.num(topic.get("status")) != 0) {
					rows.add(0, topic);
				}
			}
			return topicList(server, rows, request);
		});
		server.route("posts/publishPermission", request -> permission(server, request, "publishPermission"));
		server.route("posts/replyPermission", request -> permission(server, request, "replyPermission"));
		server.route("posts/publish", request -> {
			Object refused = permission(server, request, "publishPermission");
			if (ForumServer.num(((Map<?, ?>) refused).get("rs")) == 0) {
				return refused;
			}
			List<Object> content = parseContent(request.param("content"));
			String title = request.param("title");
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			} else if (request.longParam("boardId") == 0) {
				return ForumServer.error("mc_forum_error_board_not_exist");
			} else if (title == null || title.trim().isEmpty() || content == null) {
				return ForumServer.error("mc_forum_error_param");
			}
			// a board with "audit" keeps its new topics unlisted, for a moderator to review, and says so
			Map<String, Object> board = server.find("boards", "boardId", request.longParam("boardId"));
			boolean audit = Boolean.TRUE.equals(board.get("audit"));
			Map<String, Object> topic = new LinkedHashMap<String, Object>();
			long now = System.currentTimeMillis();
			topic.put("topicId", nextId(server, "topics", "topicId"));
			topic.put("boardId", request.longParam("boardId"));
			topic.put("userId", request.userId);
			topic.put("title", title.trim());
			topic.put("content", content);
			topic.put("createDate", now);
			topic.put("lastReplyDate", now);
			topic.put("status", audit ? 0L : 1L);
			topic.put("essence", false);
			topic.put("hits", 0L);
			putLocation(topic, request);
			server.list("topics").add(topic);
			attach(server, request, topic.get("topicId"));
			notices(server, request, topic.get("topicId"), 0, content);
			return ForumServer.ok("topicId", topic.get("topicId"), "content",
					audit ? "Your topic is published once a moderator has reviewed it." : "");
		});
		server.route("posts/topic", request -> {
			Map<String, Object> topic = server.find("topics", "topicId", request.longParam("topicId"));
			if (topic == null) {
				return ForumServer.error("mc_forum_error_topic_not_exist");
			}
			topic.put("hits", ForumServer.num(topic.get("hits")) + 1);
			long authorId = request.longParam("authorId");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> reply : server.list("replies")) {
				if (ForumServer.num(reply.get("topicId")) == ForumServer.num(topic.get("topicId"))
						&& (authorId <= 0 || ForumServer.num(reply.get("userId")) == authorId)) {
					rows.add(reply);
				}
			}
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> reply : page(rows, request)) {
				list.add(replyView(server, reply, request.userId));
			}
			return ForumServer.ok("topic", topicView(server, topic, request.userId), "list", list, "totalNum", rows.size());
		});
		server.route("posts/content", request -> {
			Map<String, Object> topic = server.find("topics", "topicId", request.longParam("topicId"));
			if (topic == null || ForumServer.num(topic.get("status")) == 0) {
				return ForumServer.error("mc_forum_error_topic_not_exist");
			}
			Map<String, Object> answer = ForumServer.ok("content", content(server, topic.get("content")));
			if (topic.get("poll") != null) {
				answer.put("poll", pollView(server, topic, request.userId));
			}
			Map<String, Object> repost = server.find("topics", "topicId", topic.get("repostTopicId"));
			if (repost != null) {
				Map<String, Object> view = new LinkedHashMap<String, Object>();
				view.put("nickName", server.find("users", "userId", repost.get("userId")).get("nickname"));
				view.put("repostTime", repost.get("createDate"));
				view.put("boardName", server.find("boards", "boardId", repost.get("boardId")).get("boardName"));
				view.put("content", content(server, repost.get("content")));
				answer.put("repost", view);
			}
			return answer;
		});
		server.route("posts/reply", request -> {
			Map<String, Object> topic = server.find("topics", "topicId", request.longParam("topicId"));
			List<Object> content = parseContent(request.param("content"));
			Map<String, Object> to = server.find("replies", "replyId", request.longParam("toReplyId"));
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			} else if (topic == null || ForumServer.num(topic.get("status")) == 0) {
				return ForumServer.error("mc_forum_error_topic_not_exist");
			} else if (ForumServer.num(topic.get("status")) == 2) {
				return ForumServer.error("mc_forum_error_topic_closed");
			} else if (Boolean.FALSE.equals(server.find("boards", "boardId", topic.get("boardId")).get("replyPermission"))) {
				return ForumServer.error("mc_forum_error_no_permission");
			} else if (content == null) {
				return ForumServer.error("mc_forum_error_param");
			} else if (request.longParam("toReplyId") > 0
					&& (to == null || ForumServer.num(to.get("topicId")) != ForumServer.num(topic.get("topicId")))) {
				return ForumServer.error("mc_forum_error_reply_not_exist");
			}
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("replyId", nextId(server, "replies", "replyId"));
			reply.put("topicId", topic.get("topicId"));
			reply.put("userId", request.userId);
			reply.put("content", content);
			reply.put("postsDate", System.currentTimeMillis());
			reply.put("status", 1L);
			if (to != null && "true".equals(request.param("isQuote"))) {
				reply.put("quoteReplyId", to.get("replyId"));
			}
			putLocation(reply, request);
			server.list("replies").add(reply);
			topic.put("lastReplyDate", reply.get("postsDate"));
			attach(server, request, topic.get("topicId"));
			// the reply notices: the topic's author and the author of the reply answered
			long author = ForumServer.num(topic.get("userId"));
			if (author != request.userId) {
				addNotice(server, 0, author, request.userId, topic.get("topicId"), reply.get("replyId"));
			}
			if (to != null && ForumServer.num(to.get("userId")) != request.userId && ForumServer.num(to.get("userId")) != author) {
				addNotice(server, 0, ForumServer.num(to.get("userId")), request.userId, topic.get("topicId"), reply.get("replyId"));
			}
			notices(server, request, topic.get("topicId"), ForumServer.num(reply.get("replyId")), content);
			return ForumServer.ok("replyId", reply.get("replyId"));
		});
		server.route("posts/poll", request -> {
			Map<String, Object> topic = server.find("topics", "topicId", request.longParam("topicId"));
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			} else if (topic == null || topic.get("poll") == null) {
				return ForumServer.error("mc_forum_error_topic_not_exist");
			}
			Map<String, Object> poll = map(topic.get("poll"));
			boolean known = false;
			for (Object item : (List<?>) poll.get("items")) {
				known |= ForumServer.num(map(item).get("pollItemId")) == request.longParam("itemId");
			}
			if (!known) {
				return ForumServer.error("mc_forum_error_param");
			} else if (!chosen(poll, request.userId).isEmpty()) {
				return ForumServer.error("mc_forum_error_already_done");
			}
			Map<String, Object> vote = new LinkedHashMap<String, Object>();
			vote.put("userId", request.userId);
			vote.put("pollItemId", request.longParam("itemId"));
			list(poll, "votes").add(vote);
			return ForumServer.ok("list", pollView(server, topic, request.userId).get("pooList"));
		});
		server.route("posts/deleteTopic", request -> delete(server, request, "topics", "topicId"));
		server.route("posts/deleteReply", request -> delete(server, request, "replies", "replyId"));
		server.route("posts/favorite", request -> {
			// action add / del
			long topicId = request.longParam("topicId");
			boolean add = "add".equals(request.param("action"));
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			} else if (server.find("topics", "topicId", topicId) == null) {
				return ForumServer.error("mc_forum_error_topic_not_exist");
			} else if (add == favorite(server, request.userId, topicId)) {
				return ForumServer.error(add ? "mc_forum_error_already_done" : "mc_forum_error_not_done");
			}
			if (add) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("userId", request.userId);
				row.put("topicId", topicId);
				server.list("favorites").add(row);
			} else {
				server.list("favorites").removeIf(row -> ForumServer.num(row.get("userId")) == request.userId
						&& ForumServer.num(row.get("topicId")) == topicId);
			}
			return ForumServer.ok();
		});
		server.route("posts/report", request -> {
			// type 1 topic, 2 reply, 3 user
			long type = request.longParam("type");
			String reason = request.param("reason");
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			} else if (reason == null || reason.trim().isEmpty() || type < 1 || type > 3) {
				return ForumServer.error("mc_forum_error_param");
			} else if (objectName(server, type, request.longParam("oid")) == null) {
				return ForumServer.error(type == 3 ? "mc_forum_error_user_not_exist"
						: type == 1 ? "mc_forum_error_topic_not_exist" : "mc_forum_error_reply_not_exist");
			}
			Map<String, Object> report = new LinkedHashMap<String, Object>();
			report.put("reportId", nextId(server, "reports", "reportId"));
			report.put("reportType", type);
			report.put("oid", request.longParam("oid"));
			report.put("reason", reason.trim());
			report.put("userId", request.userId);
			report.put("time", System.currentTimeMillis());
			server.list("reports").add(report);
			return ForumServer.ok();
		});
		server.route("posts/reportList", request -> {
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			} else if (!moderator(server, request.userId)) {
				return ForumServer.error("mc_forum_error_no_permission");
			}
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> report : server.list("reports")) {
				Map<String, Object> view = new LinkedHashMap<String, Object>(report);
				view.put("objectName", objectName(server, ForumServer.num(report.get("reportType")),
						ForumServer.num(report.get("oid"))));
				view.put("nickname", server.find("users", "userId", report.get("userId")).get("nickname"));
				list.add(0, view);
			}
			return ForumServer.ok("list", list);
		});
		server.route("posts/longPic", request -> {
			// the renderer's stand-in: the "picture" is the post's title and text as plain text
			Map<String, Object> pic = new LinkedHashMap<String, Object>();
			pic.put("longPicId", nextId(server, "longPics", "longPicId"));
			pic.put("text", request.param("title") + "\n\n" + text(parseContent(request.param("content"))));
			server.list("longPics").add(pic);
			return ForumServer.ok("url", server.baseUrl + "longpic/" + pic.get("longPicId"));
		});
		server.route("longpic/", request -> {
			Map<String, Object> pic = server.find("longPics", "longPicId", request.param("path"));
			return pic == null ? ForumServer.error("mc_forum_not_found")
					: String.valueOf(pic.get("text")).getBytes(StandardCharsets.UTF_8);
		});
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object value) {
		return (Map<String, Object>) value;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> row, String field) {
		if (row.get(field) == null) {
			row.put(field, new ArrayList<Object>());
		}
		return (List<Map<String, Object>>) row.get(field);
	}

	static long nextId(ForumServer server, String table, String field) {
		long max = 0;
		for (Map<String, Object> row : server.list(table)) {
			max = Math.max(max, ForumServer.num(row.get(field)));
		}
		return max + 1;
	}

	static boolean moderator(ForumServer server, long userId) {
		long role = ForumServer.num(server.find("users", "userId", userId).get("roleNum"));
		return role == 4 || role == 8;
	}

	/** The segments as the app reads them: each with the baseUrl its picture is shown under. */
	static List<Object> content(ForumServer server, Object segments) {
		List<Object> list = new ArrayList<Object>();
		for (Object segment : (List<?>) segments) {
			Map<String, Object> view = new LinkedHashMap<String, Object>(map(segment));
			String infor = String.valueOf(view.get("infor"));
			view.put("baseUrl", ForumServer.num(view.get("type")) == 1 && !infor.startsWith("http") ? server.baseUrl : "");
			list.add(view);
		}
		return list;
	}

	/** The posted content: a non-empty JSON array of segments, or null. */
	static List<Object> parseContent(String json) {
		try {
			List<Object> content = new ArrayList<Object>();
			for (Object segment : (List<?>) Json.parse(json)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("type", ForumServer.num(map(segment).get("type")));
				row.put("infor", String.valueOf(map(segment).get("infor")));
				if (!row.get("infor").toString().trim().isEmpty()) {
					content.add(row);
				}
			}
			return content.isEmpty() ? null : content;
		} catch (Exception e) {
			return null;
		}
	}

	/** The text segments joined. */
	static String text(Object segments) {
		StringBuilder text = new StringBuilder();
		for (Object segment : segments == null ? new ArrayList<Object>() : (List<?>) segments) {
			if (ForumServer.num(map(segment).get("type")) == 0) {
				text.append(text.length() > 0 ? " " : "").append(map(segment).get("infor"));
			}
		}
		return text.toString();
	}

	static String picture(Object segments) {
		for (Object segment : (List<?>) segments) {
			if (ForumServer.num(map(segment).get("type")) == 1) {
				return String.valueOf(map(segment).get("infor"));
			}
		}
		return "";
	}

	private static Object permission(ForumServer server, ForumServer.Request request, String flag) {
		Map<String, Object> board = server.find("boards", "boardId", request.longParam("boardId"));
		if (request.longParam("boardId") != 0 && board == null) {
			return ForumServer.error("mc_forum_error_board_not_exist");
		} else if (board != null && Boolean.FALSE.equals(board.get(flag))) {
			return ForumServer.error("mc_forum_error_no_permission");
		}
		return ForumServer.ok();
	}

	private static void putLocation(Map<String, Object> post, ForumServer.Request request) {
		if ("true".equals(request.param("requireLocation"))) {
			post.put("location", request.param("location"));
			post.put("longitude", Double.valueOf(request.param("longitude")));
			post.put("latitude", Double.valueOf(request.param("latitude")));
		}
	}

	/** The pictures of the comma-joined aids become the topic's. */
	private static void attach(ForumServer server, ForumServer.Request request, Object topicId) {
		String aids = request.param("aid");
		for (String aid : aids == null ? new String[0] : aids.split(",")) {
			Map<String, Object> upload = server.find("attachments", "aid", aid.trim());
			if (upload != null && ForumServer.num(upload.get("userId")) == request.userId) {
				upload.put("topicId", topicId);
			}
		}
	}

	/** A notice (type 1) for every user the content mentions as "@nickname". */
	private static void notices(ForumServer server, ForumServer.Request request, Object topicId, long replyId,
			List<Object> content) {
		String text = text(content);
		for (Map<String, Object> user : server.list("users")) {
			if (text.contains("@" + user.get("nickname")) && ForumServer.num(user.get("userId")) != request.userId) {
				addNotice(server, 1, ForumServer.num(user.get("userId")), request.userId, topicId, replyId);
			}
		}
	}

	static void addNotice(ForumServer server, int type, long toUserId, long fromUserId, Object topicId, Object replyId) {
		Map<String, Object> notice = new LinkedHashMap<String, Object>();
		notice.put("noticeId", nextId(server, "notices", "noticeId"));
		notice.put("type", (long) type);
		notice.put("toUserId", toUserId);
		notice.put("fromUserId", fromUserId);
		notice.put("topicId", topicId);
		notice.put("replyId", replyId);
		notice.put("time", System.currentTimeMillis());
		notice.put("read", false);
		server.list("notices").add(notice);
	}

	private static Object delete(ForumServer server, ForumServer.Request request, String table, String field) {
		Map<String, Object> post = server.find(table, field, request.longParam(field));
		if (request.userId == 0) {
			return ForumServer.error("mc_forum_not_login");
		} else if (post == null || ForumServer.num(post.get("status")) == 0) {
			return ForumServer.error(table.equals("topics") ? "mc_forum_error_topic_not_exist"
					: "mc_forum_error_reply_not_exist");
		} else if (ForumServer.num(post.get("userId")) != request.userId && !moderator(server, request.userId)) {
			return ForumServer.error("mc_forum_error_no_permission");
		}
		post.put("status", 0L);
		return ForumServer.ok();
	}

	static boolean favorite(ForumServer server, long userId, Object topicId) {
		for (Map<String, Object> row : server.list("favorites")) {
			if (ForumServer.num(row.get("userId")) == userId && ForumServer.num(row.get("topicId")) == ForumServer.num(topicId)) {
				return true;
			}
		}
		return false;
	}

	private static boolean replied(ForumServer server, long userId, Object topicId) {
		for (Map<String, Object> reply : server.list("replies")) {
			if (ForumServer.num(reply.get("userId")) == userId && ForumServer.num(reply.get("topicId")) == ForumServer.num(topicId)
					&& ForumServer.num(reply.get("status")) != 0) {
				return true;
			}
		}
		return false;
	}

	static int replyCount(ForumServer server, Map<String, Object> topic) {
		int count = 0;
		for (Map<String, Object> reply : server.list("replies")) {
			if (ForumServer.num(reply.get("topicId")) == ForumServer.num(topic.get("topicId"))
					&& ForumServer.num(reply.get("status")) != 0) {
				count++;
			}
		}
		return count;
	}

	/** The title of a topic (type 1), the text of a reply (2) or the nickname of a user (3). */
	private static String objectName(ForumServer server, long type, long oid) {
		Map<String, Object> row = server.find(type == 1 ? "topics" : type == 2 ? "replies" : "users",
				type == 1 ? "topicId" : type == 2 ? "replyId" : "userId", oid);
		if (row == null || type > 3) {
			return null;
		}
		return String.valueOf(type == 1 ? row.get("title") : type == 2 ? text(row.get("content")) : row.get("nickname"));
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, ForumServer.Request request) {
		int pageSize = (int) Math.max(1, request.longParam("pageSize"));
		int from = (int) Math.max(0, request.longParam("page") - 1) * pageSize;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size()));
	}

	private static Map<String, Object> topicList(ForumServer server, List<Map<String, Object>> rows,
			ForumServer.Request request) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> topic : page(rows, request)) {
			list.add(topicView(server, topic, request.userId));
		}
		return ForumServer.ok("list", list, "totalNum", rows.size());
	}

	/** The author's part of a topic or reply as the viewer sees it. */
	private static void putAuthor(ForumServer server, Map<String, Object> view, Map<String, Object> post, long viewerId) {
		Map<String, Object> user = server.find("users", "userId", post.get("userId"));
		view.put("userNickName", user == null ? "" : user.get("nickname"));
		view.put("replyStatus", user == null ? -1 : 1);
		view.put("level", user == null ? 0 : user.get("level"));
		view.put("roleNum", user == null ? 0 : user.get("roleNum"));
		view.put("isFollow", ProfileApi.follows(server, viewerId, ForumServer.num(post.get("userId"))));
		view.put("icon", user == null ? "" : user.get("icon"));
		view.put("iconUrl", server.baseUrl);
		view.put("location", post.get("location") == null ? "" : post.get("location"));
		view.put("status", post.get("status"));
	}

	static Map<String, Object> topicView(ForumServer server, Map<String, Object> topic, long viewerId) {
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		Map<String, Object> board = server.find("boards", "boardId", topic.get("boardId"));
		view.put("topicId", topic.get("topicId"));
		view.put("boardId", topic.get("boardId"));
		view.put("boardName", board.get("boardName"));
		view.put("title", topic.get("title"));
		view.put("content", text(topic.get("content")));
		view.put("userId", topic.get("userId"));
		view.put("createDate", topic.get("createDate"));
		view.put("isFavor", favorite(server, viewerId, topic.get("topicId")) ? 1 : 0);
		view.put("toReplyId", 0);
		putAuthor(server, view, topic, viewerId);
		String picture = picture(topic.get("content"));
		view.put("picPath", picture);
		view.put("baseUrl", picture.startsWith("http") ? "" : server.baseUrl);
		view.put("hasImg", !picture.isEmpty());
		view.put("replies", replyCount(server, topic));
		view.put("hits", topic.get("hits"));
		return view;
	}

	static Map<String, Object> replyView(ForumServer server, Map<String, Object> reply, long viewerId) {
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		view.put("replyPostsId", reply.get("replyId"));
		view.put("replyUserId", reply.get("userId"));
		view.put("postsDate", reply.get("postsDate"));
		int position = 0;
		for (Map<String, Object> other : server.list("replies")) {
			if (ForumServer.num(other.get("topicId")) == ForumServer.num(reply.get("topicId"))
					&& ForumServer.num(other.get("replyId")) <= ForumServer.num(reply.get("replyId"))) {
				position++;
			}
		}
		view.put("position", position);
		putAuthor(server, view, reply, viewerId);
		view.put("content", content(server, reply.get("content")));
		view.put("hasImg", !picture(reply.get("content")).isEmpty());
		Map<String, Object> quoted = server.find("replies", "replyId", reply.get("quoteReplyId"));
		view.put("isQuote", quoted != null);
		if (quoted != null) {
			Map<String, Object> user = server.find("users", "userId", quoted.get("userId"));
			view.put("quoteUserName", user.get("nickname"));
			view.put("quoteContent", user.get("nickname") + ": " + text(quoted.get("content")));
		}
		return view;
	}

	/** The options the user chose in the poll. */
	private static List<Object> chosen(Map<String, Object> poll, long userId) {
		List<Object> chosen = new ArrayList<Object>();
		for (Map<String, Object> vote : list(poll, "votes")) {
			if (ForumServer.num(vote.get("userId")) == userId) {
				chosen.add(vote.get("pollItemId"));
			}
		}
		return chosen;
	}

	/** pollStatus 1 when the viewer has voted (results only), 2 when he may vote. */
	private static Map<String, Object> pollView(ForumServer server, Map<String, Object> topic, long viewerId) {
		Map<String, Object> poll = map(topic.get("poll"));
		List<Map<String, Object>> votes = list(poll, "votes");
		List<Object> items = new ArrayList<Object>();
		for (Object row : (List<?>) poll.get("items")) {
			Map<String, Object> item = new LinkedHashMap<String, Object>(map(row));
			int count = 0;
			for (Map<String, Object> vote : votes) {
				count += ForumServer.num(vote.get("pollItemId")) == ForumServer.num(item.get("pollItemId")) ? 1 : 0;
			}
			item.put("totalNum", count);
			item.put("ratio", votes.isEmpty() ? 0.0 : (double) count / votes.size());
			items.add(item);
		}
		List<Object> chosen = chosen(poll, viewerId);
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		view.put("pooList", items);
		view.put("pollId", chosen);
		view.put("pollStatus", chosen.isEmpty() ? 2 : 1);
		return view;
	}
}
