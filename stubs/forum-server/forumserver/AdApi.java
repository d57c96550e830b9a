package forumserver;

/** Part of the stub forum server (see ForumServer). */
class AdApi {

	static void register(final ForumServer server) {
	}
}
