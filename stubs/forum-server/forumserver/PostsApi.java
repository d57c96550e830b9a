package forumserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub forum server (see ForumServer): announcements, topics and their replies.
 * A post's content is a list of segments {type 0, infor text} / {type 1, infor picture}; a picture
 * is a path below the server (shown at baseUrl + infor) or, when uploaded, its full URL.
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
			view.put("announceId", anno.get("announceId"));
			view.put("title", anno.get("title"));
			view.put("author", author.get("nickname"));
			view.put("icon", ProfileApi.iconUrl(server, author));
			view.put("annoStartDate", anno.get("startDate"));
			view.put("content", content(server, anno.get("content")));
			return ForumServer.ok("anno", view);
		});
	}

	/** The segments as the app reads them: each with the baseUrl its picture is shown under. */
	@SuppressWarnings("unchecked")
	static List<Object> content(ForumServer server, Object segments) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> segment : (List<Map<String, Object>>) segments) {
			Map<String, Object> view = new LinkedHashMap<String, Object>(segment);
			String infor = String.valueOf(segment.get("infor"));
			view.put("baseUrl", ForumServer.num(segment.get("type")) == 1 && !infor.startsWith("http") ? server.baseUrl : "");
			list.add(view);
		}
		return list;
	}
}
