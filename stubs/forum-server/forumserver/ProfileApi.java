package forumserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub forum server (see ForumServer): users as others see them, their info, follows
 * (a user's "friends" are the users he follows, his "fans" those who follow him) and blocks.
 */
class ProfileApi {

	static void register(final ForumServer server) {
		server.route("user/info", request -> {
			Map<String, Object> user = server.find("users", "userId", request.longParam("userId"));
			return user == null ? ForumServer.error("mc_forum_error_user_not_exist")
					: ForumServer.ok("user", userView(server, user, request.userId));
		});
		server.route("user/update", request -> {
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			}
			String nickname = request.param("nickname");
			if (nickname == null || nickname.trim().isEmpty()) {
				return ForumServer.error("mc_forum_error_param");
			}
			Map<String, Object> user = server.find("users", "userId", request.userId);
			user.put("nickname", nickname.trim());
			user.put("gender", request.longParam("gender"));
			return ForumServer.ok();
		});
		server.route("user/follow", request -> relation(server, request, "follows", "followId", true));
		server.route("user/unfollow", request -> relation(server, request, "follows", "followId", false));
		server.route("user/black", request -> relation(server, request, "blacks", "blackId",
				request.longParam("status") == 1));
		server.route("user/list", request -> {
			// type: friends (the users userId follows), fans (who follow him), recommend (users
			// the logged-in user may follow)
			String type = request.param("type");
			long userId = request.longParam("userId");
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> user : server.list("users")) {
				long id = ForumServer.num(user.get("userId"));
				boolean in = "friends".equals(type) ? follows(server, userId, id)
						: "fans".equals(type) ? follows(server, id, userId)
								: id != request.userId && !follows(server, request.userId, id);
				if (in) {
					list.add(userView(server, user, request.userId));
				}
			}
			return ForumServer.ok("list", list);
		});
	}

	/** Adds (on) or removes a row {userId: the logged-in user, field: the other user}. */
	private static Object relation(ForumServer server, ForumServer.Request request, String table, String field,
			boolean on) {
		long otherId = request.longParam(field);
		if (request.userId == 0) {
			return ForumServer.error("mc_forum_not_login");
		}
		if (server.find("users", "userId", otherId) == null) {
			return ForumServer.error("mc_forum_error_user_not_exist");
		}
		if (otherId == request.userId) {
			return ForumServer.error("mc_forum_error_self");
		}
		boolean exists = related(server, table, field, request.userId, otherId);
		if (on && exists) {
			return ForumServer.error("mc_forum_error_already_done");
		} else if (!on && !exists) {
			return ForumServer.error("mc_forum_error_not_done");
		}
		if (on) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", request.userId);
			row.put(field, otherId);
			server.list(table).add(row);
		} else {
			for (Iterator<Map<String, Object>> it = server.list(table).iterator(); it.hasNext();) {
				Map<String, Object> row = it.next();
				if (ForumServer.num(row.get("userId")) == request.userId && ForumServer.num(row.get(field)) == otherId) {
					it.remove();
				}
			}
		}
		return ForumServer.ok();
	}

	static boolean related(ForumServer server, String table, String field, long userId, long otherId) {
		for (Map<String, Object> row : server.list(table)) {
			if (ForumServer.num(row.get("userId")) == userId && ForumServer.num(row.get(field)) == otherId) {
				return true;
			}
		}
		return false;
	}

	static boolean follows(ForumServer server, long userId, long followId) {
		return related(server, "follows", "followId", userId, followId);
	}

	static String iconUrl(ForumServer server, Map<String, Object> user) {
		String icon = user == null ? "" : String.valueOf(user.get("icon"));
		return icon.isEmpty() ? "" : server.baseUrl + icon;
	}

	/** The user as the viewer sees him, with his counts. */
	static Map<String, Object> userView(ForumServer server, Map<String, Object> user, long viewerId) {
		long userId = ForumServer.num(user.get("userId"));
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		view.put("userId", userId);
		view.put("nickname", user.get("nickname"));
		view.put("icon", iconUrl(server, user));
		view.put("gender", user.get("gender"));
		view.put("level", user.get("level"));
		view.put("status", userId == viewerId ? 1 : ForumServer.num(user.get("online")));
		view.put("isFollow", follows(server, viewerId, userId) ? 1 : 0);
		view.put("blackStatus", related(server, "blacks", "blackId", viewerId, userId) ? 1 : 0);
		int[] counts = new int[4];
		for (Map<String, Object> topic : server.list("topics")) {
			if (ForumServer.num(topic.get("userId")) == userId && ForumServer.num(topic.get("status")) != 0) {
				counts[0]++;
			}
		}
		for (Map<String, Object> reply : server.list("replies")) {
			if (ForumServer.num(reply.get("userId")) == userId && ForumServer.num(reply.get("status")) != 0) {
				counts[1]++;
			}
		}
		for (Map<String, Object> follow : server.list("follows")) {
			counts[2] += ForumServer.num(follow.get("userId")) == userId ? 1 : 0;
			counts[3] += ForumServer.num(follow.get("followId")) == userId ? 1 : 0;
		}
		view.put("topicNum", counts[0]);
		view.put("replyPostsNum", counts[1]);
		view.put("userFriendsNum", counts[2]);
		view.put("followNum", counts[3]);
		return view;
	}
}
