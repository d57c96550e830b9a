/*
 * Lists users by a chosen relation. initData reads the extras, then initViews sets the title and
 * an empty adapter and starts UserListTask. The task's result replaces userList on the UI thread,
 * and UserAdapter reads that field on every call. Each row loads its avatar asynchronously and
 * matches the loaded URL against the view's tag before drawing, because rows are recycled.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.BaseActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of users, by extra FRIEND_TYPE: USER_FAN the fans of the user USER_ID (named
 * USER_NICK_NAME), USER_FOLLOW the users he follows, none the users the logged-in user may follow.
 * A row opens the user's home.
 */
public class UserFriendsFragmentActivity extends BaseActivity {

	/**
	 * 0 when the extra is absent; only the fan and follow lists pass it to the service, and the
	 * recommended list ignores it.
	 */
	private long userId;
	/**
	 * Chooses both the title and the service call; any value but USER_FAN or USER_FOLLOW gives the
	 * recommended users.
	 */
	private int friendType;
	/**
	 * Starts empty, so the adapter has zero rows until the task returns; onPostExecute replaces it
	 * rather than filling it.
	 */
	private List<UserInfoModel> userList;
	private UserAdapter adapter;
	private ListView listView;
	private Button backBtn;

	@Override
	protected void initData() {
		userId = getIntent().getLongExtra(USER_ID, 0);
		friendType = getIntent().getIntExtra(FRIEND_TYPE, 0);
		userList = new ArrayList<UserInfoModel>();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_friends_fragment_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		// USER_NICK_NAME fills the title's format argument; it is null when the screen is opened
		// without extras, as by the find-friends button.
		String title = friendType == USER_FAN ? "mc_forum_user_fan_list"
				: friendType == USER_FOLLOW ? "mc_forum_follow_user_list" : "mc_forum_recommend_user_list";
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(getString(
				resource.getStringId(title), getIntent().getStringExtra(USER_NICK_NAME)));
		listView = (ListView) findViewById(resource.getViewId("mc_forum_lv"));
		adapter = new UserAdapter();
		listView.setAdapter(adapter);
		// Started only after the adapter is set, so the result always has an adapter to notify.
		new UserListTask().execute();
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header rows, so the click position indexes userList directly.
				MCForumHelper.gotoUserInfo(UserFriendsFragmentActivity.this, resource,
						userList.get(position).getUserId());
			}
		});
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return recycleUrls;
	}

	private class UserListTask extends AsyncTask<Void, Void, List<UserInfoModel>> {

		@Override
		protected List<UserInfoModel> doInBackground(Void... params) {
			UserService userService = new UserServiceImpl(UserFriendsFragmentActivity.this);
			// Runs on a worker thread, so the network call does not hold up the UI; friendType
			// picks the same branch here as for the title.
			return friendType == USER_FAN ? userService.getUserFanList(userId)
					: friendType == USER_FOLLOW ? userService.getUserFriendList(userId)
							: userService.getRecommendUserList();
		}

		@Override
		protected void onPostExecute(List<UserInfoModel> result) {
			// An empty result only warns; the rows shown before stay in place.
			if (result.isEmpty()) {
				warnMessageById("mc_forum_no_data");
			} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(UserFriendsFragmentActivity.this,
						result.get(0).getErrorCode()));
			} else {
				// Replacing the field is enough, because the adapter reads userList on every call
				// rather than keeping its own copy.
				userList = result;
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class UserAdapter extends BaseAdapter {

		public int getCount() {
			return userList.size();
		}

		public Object getItem(int position) {
			return userList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and a new one is inflated only when ListView has none to recycle,
			// so every field below must be set on each call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(resource.getLayoutId("mc_forum_user_friends_item"), null);
			}
			UserInfoModel user = userList.get(position);
			((TextView) convertView.findViewById(resource.getViewId("mc_forum_user_name_text"))).setText(user
					.getNickname());
			((TextView) convertView.findViewById(resource.getViewId("mc_forum_user_status_text"))).setText(resource
					.getStringId(user.getStatus() == 1 ? "mc_forum_user_status_online" : "mc_forum_user_status_offline"));
			final ImageView iconImg = (ImageView) convertView.findViewById(resource.getViewId("mc_forum_user_icon_img"));
			// The default head goes on first, so a recycled row never keeps the previous user's
			// avatar while loading or when nothing is loaded.
			iconImg.setImageResource(resource.getDrawableId("mc_forum_head"));
			// The tag records which URL this row now wants, and the load callback compares against
			// it.
			iconImg.setTag(user.getIcon());
			// 无图模式下不加载头像
			if (!StringUtil.isEmpty(user.getIcon()) && SharedPreferencesDB.getInstance(
					UserFriendsFragmentActivity.this).getPicModeFlag()) {
				// The callback may arrive off the UI thread, so the bitmap is posted through
				// mHandler before it touches the view.
				asyncTaskLoaderImage.loadAsync(user.getIcon(), new AsyncTaskLoaderImage.BitmapImageCallback() {
					public void onImageLoaded(final Bitmap image, final String url) {
						mHandler.post(new Runnable() {
							public void run() {
								// the row may show another user by now
								if (image != null && url.equals(iconImg.getTag())) {
									iconImg.setImageBitmap(image);
								}
							}
						});
					}
				});
			}
			return convertView;
		}
	}
}
