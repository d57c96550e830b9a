/*
 * Follows a user on a background thread, records him as a mentionable friend when that succeeds,
 * and toasts the outcome on the UI thread. The service's result string carries both cases: null
 * means success, anything else is an error code.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.MentionFriendServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

/**
 * The current user follows the user; on success the user becomes one of the friends he can
 * mention, and a toast tells either way.
 */
public class FollowUserAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private MCResource resource;
	private long currentUserId;
	private long userId;
	private String nickName;

	public FollowUserAsyncTask(Context context, MCResource resource, long currentUserId, long userId,
			String nickName) {
		this.context = context;
		this.resource = resource;
		this.currentUserId = currentUserId;
		this.userId = userId;
		this.nickName = nickName;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = new UserServiceImpl(context).followUser(currentUserId, userId);
		// Only a null result counts as success, so the friend is stored locally just then, built
		// from the userId and nickName given to the constructor.
		if (result == null) {
			UserInfoModel friend = new UserInfoModel();
			friend.setUserId(userId);
			friend.setNickname(nickName);
			new MentionFriendServiceImpl(context).addLocalForumMentionFriend(currentUserId, friend);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// A non-null result is an error code, which convertErrorCode turns into the text shown.
		if (result != null) {
			Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, result), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, resource.getString("mc_forum_follow_succ"), Toast.LENGTH_SHORT).show();
		}
	}
}
