package forumserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub forum server (see ForumServer): private messages between users (a user who
 * blocked the sender gets none of his) and the notices of the logged-in user. Reading a chat
 * or a notice list marks it read, so the heartbeat (HeartApi) stops counting it.
 */
class MessageApi {

	static void register(final ForumServer server) {
		server.route("message/conversations", request -> {
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			}
			Map<Long, Map<String, Object>> conversations = new LinkedHashMap<Long, Map<String, Object>>();
			List<Map<String, Object>> messages = server.list("messages");
			for (int i = messages.size() - 1; i >= 0; i--) {
				Map<String, Object> message = messages.get(i);
				long from = ForumServer.num(message.get("fromUserId"));
				long to = ForumServer.num(message.get("toUserId"));
				if (from != request.userId && to != request.userId) {
					continue;
				}
				long other = from == request.userId ? to : from;
				if (!conversations.containsKey(other)) {
					Map<String, Object> view = messageView(message);
					Map<String, Object> user = server.find("users", "userId", other);
					view.put("userId", other);
					view.put("nickname", user.get("nickname"));
					view.put("unreadNum", 0L);
					conversations.put(other, view);
				}
				if (to == request.userId && !Boolean.TRUE.equals(message.get("read"))) {
					Map<String, Object> view = conversations.get(other);
					view.put("unreadNum", ForumServer.num(view.get("unreadNum")) + 1);
				}
			}
			return ForumServer.ok("list", new ArrayList<Object>(conversations.values()));
		});
		server.route("message/chat", request -> {
			long other = request.longParam("chatUserId");
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			} else if (server.find("users", "userId", other) == null) {
				return ForumServer.error("mc_forum_error_user_not_exist");
			}
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> message : server.list("messages")) {
				long from = ForumServer.num(message.get("fromUserId"));
				long to = ForumServer.num(message.get("toUserId"));
				if ((from == request.userId && to == other) || (from == other && to == request.userId)) {
					list.add(messageView(message));
					if (to == request.userId) {
						message.put("read", true);
					}
				}
			}
			return ForumServer.ok("list", list);
		});
		server.route("message/send", request -> {
			long to = request.longParam("toUserId");
			String content = request.param("content");
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			} else if (server.find("users", "userId", to) == null) {
				return ForumServer.error("mc_forum_error_user_not_exist");
			} else if (to == request.userId) {
				return ForumServer.error("mc_forum_error_self");
			} else if (content == null || content.trim().isEmpty()) {
				return ForumServer.error("mc_forum_error_param");
			} else if (ProfileApi.related(server, "blacks", "blackId", to, request.userId)) {
				return ForumServer.error("mc_forum_error_black_user");
			}
			Map<String, Object> message = new LinkedHashMap<String, Object>();
			message.put("msgId", PostsApi.nextId(server, "messages", "msgId"));
			message.put("fromUserId", request.userId);
			message.put("toUserId", to);
			message.put("content", content);
			message.put("time", System.currentTimeMillis());
			message.put("read", false);
			server.list("messages").add(message);
			return ForumServer.ok();
		});
		server.route("message/notices", request -> {
			// type 0 replies to the user's posts, 1 posts mentioning him
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			}
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> notice : server.list("notices")) {
				if (ForumServer.num(notice.get("toUserId")) != request.userId
						|| ForumServer.num(notice.get("type")) != request.longParam("type")) {
					continue;
				}
				Map<String, Object> view = new LinkedHashMap<String, Object>(notice);
				Map<String, Object> user = server.find("users", "userId", notice.get("fromUserId"));
				Map<String, Object> topic = server.find("topics", "topicId", notice.get("topicId"));
				Map<String, Object> reply = server.find("replies", "replyId", notice.get("replyId"));
				view.put("nickname", user.get("nickname"));
				view.put("boardId", topic.get("boardId"));
				view.put("boardName", server.find("boards", "boardId", topic.get("boardId")).get("boardName"));
				view.put("title", topic.get("title"));
				view.put("content", PostsApi.text((reply == null ? topic : reply).get("content")));
				view.put("time", (reply == null ? topic : reply).get(reply == null ? "createDate" : "postsDate"));
				list.add(0, view);
				notice.put("read", true);
			}
			return ForumServer.ok("list", list);
		});
	}

	private static Map<String, Object> messageView(Map<String, Object> message) {
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		for (String field : new String[] { "fromUserId", "content", "time" }) {
			view.put(field, message.get(field));
		}
		return view;
	}
}
