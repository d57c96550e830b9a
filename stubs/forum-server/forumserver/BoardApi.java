package forumserver;

/** Part of the stub forum server (see ForumServer). */
class BoardApi {

	static void register(final ForumServer server) {
	}
}
