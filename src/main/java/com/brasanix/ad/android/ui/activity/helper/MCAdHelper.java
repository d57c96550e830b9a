/*
 * Builds the ad list by posting forumKey and the comma-joined positions to the configured URL with
 * "list" appended. Each entry of the reply's list array is then turned into an AdModel.
 */
package com.brasanix.ad.android.ui.activity.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.api.BaseRestfulApiRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the ad service (string mc_ad_request_url) for the ads of given positions.
 */
public class MCAdHelper {

	private Context context;

	public MCAdHelper(Context context) {
		// Keeps the application context, so the helper does not hold on to the Activity it was
		// created with.
		this.context = context.getApplicationContext();
	}

	/**
	 * The ads the service holds for the positions; empty when it has none or cannot be reached.
	 * Runs the request in the calling thread.
	 */
	public List<AdModel> getAdList(List<Integer> positions, String appKey) {
		List<AdModel> adList = new ArrayList<AdModel>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("forumKey", appKey);
		// For example, positions [5, 6, 7] is sent as "5,6,7".
		params.put("positions", TextUtils.join(",", positions));
		try {
			JSONObject json = new JSONObject(BaseRestfulApiRequester.doPost(
					MCResource.getInstance(context).getString("mc_ad_request_url") + "list", params));
			JSONArray list = json.optJSONArray("list");
			// Entries are read only when rs is 1 and list is an array; otherwise the empty list is
			// returned. A parse or network exception also returns whatever was added before it.
			if (json.optInt("rs") == 1 && list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					AdModel adModel = new AdModel();
					// optInt and optString give 0 and an empty string for a missing field instead
					// of failing.
					adModel.setPosition(obj.optInt("position"));
					adModel.setType(obj.optInt("type"));
					adModel.setTitle(obj.optString("title"));
					adModel.setImageUrl(obj.optString("imageUrl"));
					adModel.setLinkUrl(obj.optString("linkUrl"));
					adList.add(adModel);
				}
			}
		} catch (Exception e) {
			// 广告服务不可用时不显示广告
		}
		return adList;
	}
}
