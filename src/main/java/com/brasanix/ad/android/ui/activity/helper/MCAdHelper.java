package com.brasanix.ad.android.ui.activity.helper;

import android.content.Context;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.base.forum.android.util.MCResource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the ad service (string mc_ad_request_url) for the ads of given positions.
 */
public class MCAdHelper {

	private Context context;

	public MCAdHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The ads the service holds for the positions; empty when it has none or cannot be reached.
	 * Runs the request in the calling thread.
	 */
	public List<AdModel> getAdList(List<Integer> positions, String appKey) {
		List<AdModel> adList = new ArrayList<AdModel>();
		StringBuilder positionStr = new StringBuilder();
		for (int i = 0; i < positions.size(); i++) {
			if (i > 0) {
				positionStr.append(',');
			}
			positionStr.append(positions.get(i));
		}
		try {
			String body = "forumKey=" + URLEncoder.encode(appKey, "UTF-8") + "&positions="
					+ URLEncoder.encode(positionStr.toString(), "UTF-8");
			URL url = new URL(MCResource.getInstance(context).getString("mc_ad_request_url") + "list");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				result.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			JSONObject json = new JSONObject(result.toString("UTF-8"));
			JSONArray list = json.optJSONArray("list");
			if (json.optInt("rs") == 1 && list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					AdModel adModel = new AdModel();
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
