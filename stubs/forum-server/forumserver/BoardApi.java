package forumserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the stub forum server (see ForumServer): the boards, with their counts. */
class BoardApi {

	static void register(final ForumServer server) {
		server.route("board/list", request -> {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> board : server.list("boards")) {
				list.add(boardView(server, board));
			}
			return ForumServer.ok("list", list);
		});
	}

	/** Whether the board is boardId or one of its sub-boards; every board is under board 0. */
	static boolean under(ForumServer server, Object topicBoardId, long boardId) {
		Map<String, Object> board = server.find("boards", "boardId", topicBoardId);
		return boardId == 0 || ForumServer.num(topicBoardId) == boardId
				|| (board != null && ForumServer.num(board.get("parentId")) == boardId);
	}

	/** The sub-boards of the board (board 0: the top-level boards). */
	static List<Map<String, Object>> children(ForumServer server, long boardId) {
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> board : server.list("boards")) {
			if (ForumServer.num(board.get("parentId")) == boardId) {
				children.add(board);
			}
		}
		return children;
	}

	static Map<String, Object> boardView(ForumServer server, Map<String, Object> board) {
		long boardId = ForumServer.num(board.get("boardId"));
		long dayAgo = System.currentTimeMillis() - 86400000L;
		long topics = 0, posts = 0, today = 0, last = 0;
		for (Map<String, Object> topic : server.list("topics")) {
			if (ForumServer.num(topic.get("status")) == 0 || !under(server, topic.get("boardId"), boardId)) {
				continue;
			}
			topics++;
			List<Long> dates = new ArrayList<Long>();
			dates.add(ForumServer.num(topic.get("createDate")));
			for (Map<String, Object> reply : server.list("replies")) {
				if (ForumServer.num(reply.get("topicId")) == ForumServer.num(topic.get("topicId"))
						&& ForumServer.num(reply.get("status")) != 0) {
					dates.add(ForumServer.num(reply.get("postsDate")));
				}
			}
			for (long date : dates) {
				posts++;
				today += date > dayAgo ? 1 : 0;
				last = Math.max(last, date);
			}
		}
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		view.put("boardId", boardId);
		view.put("boardName", board.get("boardName"));
		view.put("topicTotalNum", topics);
		view.put("postsTotalNum", posts);
		view.put("todayPostsNum", today);
		view.put("lastPostsDate", last);
		return view;
	}
}
