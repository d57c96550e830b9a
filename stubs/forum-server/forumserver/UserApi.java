package forumserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** Part of the stub forum server (see ForumServer): login and the users' locations. */
class UserApi {

	static void register(final ForumServer server) {
		server.route("user/login", request -> {
			Map<String, Object> user = server.find("users", "email", request.param("email"));
			if (user == null || !user.get("password").equals(request.param("password"))) {
				return ForumServer.error("mc_forum_login_password_error");
			}
			long userId = ForumServer.num(user.get("userId"));
			return ForumServer.ok("userId", userId, "accessToken", server.login(userId), "version",
					server.version);
		});
		server.route("user/saveLocation", request -> {
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			}
			server.list("locations").add(location(request));
			return ForumServer.ok();
		});
		server.route("imsdk/saveLocation", request -> {
			server.list("imLocations").add(location(request));
			return ForumServer.ok();
		});
	}

	private static Map<String, Object> location(ForumServer.Request request) {
		Map<String, Object> location = new LinkedHashMap<String, Object>();
		location.put("userId", request.userId);
		location.put("longitude", Double.valueOf(request.param("longitude")));
		location.put("latitude", Double.valueOf(request.param("latitude")));
		location.put("location", request.param("location"));
		return location;
	}
}
