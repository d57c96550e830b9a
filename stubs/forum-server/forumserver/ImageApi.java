package forumserver;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stub forum server (see ForumServer): picture uploads and the pictures it serves.
 * An upload posts the picture base64-encoded in the form field "image"; the server keeps it and
 * serves it back by GET at baseUrl + "images/<name>", as it serves the seed's pictures from the
 * images folder beside seed.json.
 */
class ImageApi {

	static void register(final ForumServer server) {
		final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
		server.route("posts/upload", request -> {
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			}
			Map<String, Object> upload = store(server, uploads, request);
			return upload == null ? ForumServer.error("mc_forum_error_upload_image")
					: ForumServer.ok("aid", upload.get("aid"), "savePath", upload.get("path"), "picPath",
							server.baseUrl + upload.get("path"));
		});
		server.route("user/uploadIcon", request -> {
			if (request.userId == 0) {
				return ForumServer.error("mc_forum_not_login");
			}
			Map<String, Object> upload = store(server, uploads, request);
			if (upload == null) {
				return ForumServer.error("mc_forum_error_upload_image");
			}
			server.find("users", "userId", request.userId).put("icon", upload.get("path"));
			return ForumServer.ok("aid", upload.get("aid"), "savePath", upload.get("path"), "picPath",
					server.baseUrl + upload.get("path"));
		});
		server.route("images/", request -> {
			String name = request.param("path");
			if (uploads.containsKey(name)) {
				return uploads.get(name);
			}
			File file = new File(new File(server.seed.getParentFile(), "images"), name);
			return file.isFile() ? Files.readAllBytes(file.toPath())
					: ForumServer.error("mc_forum_not_found");
		});
	}

	/** Keeps the posted picture as an attachment of the user; null when it is no picture. */
	private static Map<String, Object> store(ForumServer server, Map<String, byte[]> uploads,
			ForumServer.Request request) {
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(request.param("image"));
		} catch (Exception e) {
			return null;
		}
		boolean png = image.length > 4 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
		boolean jpg = image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
		boolean gif = image.length > 3 && image[0] == 'G' && image[1] == 'I' && image[2] == 'F';
		if (!png && !jpg && !gif) {
			return null;
		}
		long aid = server.list("attachments").size() + 1;
		String name = "upload-" + aid + (png ? ".png" : jpg ? ".jpg" : ".gif");
		uploads.put(name, image);
		Map<String, Object> upload = new LinkedHashMap<String, Object>();
		upload.put("aid", aid);
		upload.put("userId", request.userId);
		upload.put("path", "images/" + name);
		server.list("attachments").add(upload);
		return upload;
	}
}
