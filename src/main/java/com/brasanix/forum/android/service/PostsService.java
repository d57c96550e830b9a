package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.UploadPictureModel;

public interface PostsService {

	/**
	 * The announcement; announceId 0 = the board's latest. Failure: a model with the error code;
	 * null when the server holds no announcement for the board.
	 */
	AnnoModel getAnnoDetail(long boardId, long announceId);

	/**
	 * Uploads a content picture. Success: errorCode null, aid, picPath (the picture's URL) and
	 * savePath (its path on the server); failure: the error code.
	 */
	UploadPictureModel uploadImage(String path, long userId);
}
