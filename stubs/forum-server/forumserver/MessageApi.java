package forumserver;

/** Part of the stub forum server (see ForumServer). */
class MessageApi {

	static void register(final ForumServer server) {
	}
}
