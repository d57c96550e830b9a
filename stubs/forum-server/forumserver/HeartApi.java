package forumserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub forum server (see ForumServer): the heartbeat's answers, counted from the
 * messages, notices and invites the server holds for the logged-in user.
 */
class HeartApi {

	static void register(final ForumServer server) {
		server.route("heart/imsdk", request -> {
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			}
			List<Object> invites = new ArrayList<Object>();
			for (Map<String, Object> invite : server.list("invites")) {
				if (ForumServer.num(invite.get("toUserId")) == request.userId) {
					invites.add(invite);
				}
			}
			return ForumServer.ok("hbTime", server.hbTime, "list", senders(server, request.userId),
					"inviteTotalNum", invites.size(), "inviteList", Json.write(invites));
		});
		server.route("heart/msg", request -> {
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			}
			return ForumServer.ok("hbTime", server.hbTime, "list", senders(server, request.userId));
		});
		server.route("heart/posts", request -> {
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			}
			int[] counts = new int[2];
			for (Map<String, Object> notice : server.list("notices")) {
				if (ForumServer.num(notice.get("toUserId")) == request.userId
						&& !Boolean.TRUE.equals(notice.get("read"))) {
					counts[(int) ForumServer.num(notice.get("type"))]++;
				}
			}
			return ForumServer.ok("hbTime", server.hbTime, "replyNoticeNum", counts[0], "relationalNoticeNum",
					counts[1]);
		});
	}

	/**
	 * One entry per user who sent unread messages to userId, with their count and userList naming
	 * the sender.
	 */
	static List<Map<String, Object>> senders(ForumServer server, long userId) {
		Map<Long, Map<String, Object>> senders = new LinkedHashMap<Long, Map<String, Object>>();
		for (Map<String, Object> message : server.list("messages")) {
			long from = ForumServer.num(message.get("fromUserId"));
			if (ForumServer.num(message.get("toUserId")) != userId || Boolean.TRUE.equals(message.get("read"))) {
				continue;
			}
			Map<String, Object> sender = senders.get(from);
			if (sender == null) {
				sender = new LinkedHashMap<String, Object>();
				sender.put("fromUserId", from);
				sender.put("msgTotalNum", 0L);
				List<Object> userList = new ArrayList<Object>();
				userList.add(from);
				sender.put("userList", userList);
				senders.put(from, sender);
			}
			sender.put("msgTotalNum", ForumServer.num(sender.get("msgTotalNum")) + 1);
		}
		return new ArrayList<Map<String, Object>>(senders.values());
	}
}
