package com.brasanix.forum.android.service.impl;

import android.content.Context;
import android.util.Base64;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.service.PostsService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostsServiceImpl implements PostsService {

	static final String CONNECTION_FAIL = "mc_forum_connection_fail";

	private Context context;

	public PostsServiceImpl(Context context) {
		this.context = context;
	}

	public AnnoModel getAnnoDetail(long boardId, long announceId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", String.valueOf(boardId));
		params.put("announceId", String.valueOf(announceId));
		JSONObject json = request(context, "posts/anno", params);
		AnnoModel model = new AnnoModel();
		if (json == null || json.optInt("rs") == 0) {
			model.setErrorCode(json == null ? CONNECTION_FAIL : json.optString("errcode"));
			return model;
		}
		JSONObject anno = json.optJSONObject("anno");
		if (anno == null) {
			return null;
		}
		model.setRs(1);
		model.setAnnounceId(anno.optLong("announceId"));
		model.setTitle(anno.optString("title"));
		model.setAuthor(anno.optString("author"));
		model.setIcon(anno.optString("icon"));
		model.setAnnoStartDate(anno.optLong("annoStartDate"));
		model.setTopicContentList(parseContentList(anno.optJSONArray("content")));
		return model;
	}

	public UploadPictureModel uploadImage(String path, long userId) {
		return upload(context, "posts/upload", path, userId);
	}

	/** Posts the picture file base64-encoded in the form field "image". */
	static UploadPictureModel upload(Context context, String action, String path, long userId) {
		UploadPictureModel model = new UploadPictureModel();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			params.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			model.setErrorCode("mc_forum_error_upload_image");
			return model;
		}
		params.put("userId", String.valueOf(userId));
		JSONObject json = request(context, action, params);
		if (json == null || json.optInt("rs") == 0) {
			model.setErrorCode(json == null ? CONNECTION_FAIL : json.optString("errcode"));
			return model;
		}
		model.setRs(1);
		model.setAid(json.optLong("aid"));
		model.setPicPath(json.optString("picPath"));
		model.setSavePath(json.optString("savePath"));
		return model;
	}

	/** The server's answer, or null when it is no JSON. */
	static JSONObject request(Context context, String action, HashMap<String, String> params) {
		try {
			return new JSONObject(BaseRestfulApiRequester.doPostRequest(context, action, params));
		} catch (Exception e) {
			return null;
		}
	}

	/** For actions: null = success, else the error code. */
	static String action(Context context, String action, HashMap<String, String> params) {
		JSONObject json = request(context, action, params);
		if (json == null) {
			return CONNECTION_FAIL;
		}
		return json.optInt("rs") == 1 ? null : json.optString("errcode");
	}

	static List<TopicContentModel> parseContentList(JSONArray array) {
		List<TopicContentModel> list = new ArrayList<TopicContentModel>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject segment = array.optJSONObject(i);
			TopicContentModel model = new TopicContentModel();
			model.setType(segment.optInt("type"));
			model.setInfor(segment.optString("infor"));
			model.setBaseUrl(segment.optString("baseUrl"));
			model.setContentJson(array.toString());
			list.add(model);
		}
		return list;
	}
}
