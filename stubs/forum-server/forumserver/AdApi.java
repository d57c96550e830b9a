package forumserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub forum server (see ForumServer): the plain stand-in for the ad service that
 * the app's ad module asks (string mc_ad_request_url = baseUrl + "ad/"). POST
 * ad/list (positions=1,2) answers the ads the seed holds for those positions: type 1 text, 2
 * picture (imageUrl), each with the link a tap opens.
 */
class AdApi {

	static void register(final ForumServer server) {
		server.route("ad/list", request -> {
			List<String> positions = new ArrayList<String>();
			for (String position : String.valueOf(request.param("positions")).split(",")) {
				positions.add(position.trim());
			}
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> ad : server.list("ads")) {
				if (positions.contains(String.valueOf(ad.get("position")))) {
					Map<String, Object> view = new LinkedHashMap<String, Object>(ad);
					view.put("imageUrl", ad.get("imageUrl") == null ? "" : server.baseUrl + ad.get("imageUrl"));
					list.add(view);
				}
			}
			return ForumServer.ok("list", list);
		});
	}
}
