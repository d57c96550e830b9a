/*
 * Hosts the user home and turns each click that UserHomeFragment reports into a started screen.
 * The targets are topic lists, friend lists, settings, messages, chat, report, the avatar viewer
 * and logout. The fragment calls back through the UserTopicClickListener registered in initData,
 * so that registration comes before initViews adds the fragment. Chat and report go through
 * openAfterLogin; the other targets open directly.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.brasanix.base.android.ui.activity.BaseActivity;
import com.brasanix.base.android.ui.activity.ReportActivity;
import com.brasanix.base.android.ui.activity.SettingActivity;
import com.brasanix.base.android.ui.activity.fragment.UserHomeFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.forum.android.application.McForumApplication;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.os.service.helper.HeartBeatOSServiceHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts UserHomeFragment, which reads this screen's extra userId (none or 0: the logged-in user),
 * and opens the screen of each click the fragment hands on. The own home opened without a userId
 * has no back button but a refresh button.
 */
public class UserHomeFragmentActivity extends BaseActivity implements UserHomeFragment.UserTopicClickListener {

	/**
	 * Created in initData, added in initViews, adjusted in onStart and given key presses in
	 * onKeyDown.
	 */
	private UserHomeFragment userHomeFragment;

	@Override
	protected void initData() {
		userHomeFragment = new UserHomeFragment();
		// Registered before the fragment is added, so no click can reach the fragment while it has
		// no listener.
		userHomeFragment.setUserTopicClickListener(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_home_fragment_activity"));
		getFragmentManager().beginTransaction()
				.add(resource.getViewId("mc_forum_fragment_root_layout"), userHomeFragment).commit();
	}

	@Override
	protected void initWidgetActions() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// the fragment's views exist from here on
		if (getIntent().getLongExtra(USER_ID, 0) <= 0) {
			// Opened without a userId, as by the navigation bar's user item, this is a top-level
			// page with nothing to go back to.
			userHomeFragment.backBtn.setVisibility(View.GONE);
			userHomeFragment.isRefreshOrBack();
		}
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return recycleUrls;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return userHomeFragment.onKeyDown(keyCode, event);
	}

	public void onMessageClick(View v) {
		// Type 2 is the conversation list, the same screen a message notification opens.
		startActivity(MCForumHelper.onBeatClickListener(this, 2));
	}

	public void onUserFavoritesClick(View v, UserInfoModel userInfoModel, long userId) {
		// All three topic lists open the same screen; only the USER_TOPIC value differs.
		openUserTopics(userInfoModel, userId, USER_FAVORITE_TOPIC_ID);
	}

	public void onUserFindFriendsClick(View v) {
		// no FRIEND_TYPE: the users the logged-in user may follow
		startActivity(new Intent(this, UserFriendsFragmentActivity.class));
	}

	public void onUserLogoutClick(View v) {
		// Order matters: the login is removed and the heartbeat stopped before every screen is
		// finished, then the forum home starts as the only screen, for a visitor.
		SharedPreferencesDB.getInstance(this).removeLoginUser();
		HeartBeatOSServiceHelper.stopHeartBeatService(this);
		McForumApplication.getInstance().finishAllActivity();
		startActivity(new Intent(this, TopicListFragmentActivity.class));
	}

	public void onPrivateClick(View v, UserInfoModel userInfoModel) {
		HashMap<String, Serializable> params = new HashMap<String, Serializable>();
		params.put(CHAT_USER_ID, userInfoModel.getUserId());
		params.put(CHAT_USER_NICKNAME, userInfoModel.getNickname());
		// Chat and report need a login; openAfterLogin carries the params either way, so the
		// target gets the same extras.
		openAfterLogin(MsgChatRoomFragmentActivity.class, params);
	}

	public void onReportClick(View v, UserInfoModel userInfoModel) {
		HashMap<String, Serializable> params = new HashMap<String, Serializable>();
		// The reported object is the user's id, marked as a user report by REPORT_TYPE.
		params.put(REPORT_TYPE, USER_TYPE_CONSTANCE);
		params.put(REPOR_OBJECT_ID, userInfoModel.getUserId());
		openAfterLogin(ReportActivity.class, params);
	}

	public void onUserFanClick(View v, UserInfoModel userInfoModel) {
		openUserFriends(userInfoModel, USER_FAN);
	}

	public void onUserTopicClick(View v, UserInfoModel userInfoModel, long userId) {
		openUserTopics(userInfoModel, userId, USER_PUBLISH_TOPIC_ID);
	}

	public void onUserFollowClick(View v, UserInfoModel userInfoModel) {
		openUserFriends(userInfoModel, USER_FOLLOW);
	}

	public void onUserReplyClick(View v, UserInfoModel userInfoModel, long userId) {
		openUserTopics(userInfoModel, userId, USER_REPLY_TOPIC_ID);
	}

	public void onSettingClick(View v) {
		startActivity(new Intent(this, SettingActivity.class));
	}

	public void onIconClick(View v, UserInfoModel userInfoModel) {
		Intent intent = new Intent(this, ImageViewerFragmentActivity.class);
		intent.putExtra(IMAGE_URL, userInfoModel.getIconUrl());
		startActivity(intent);
	}

	/** Opens the screen with the params as its extras; a visitor is asked to log in first. */
	private void openAfterLogin(Class<?> activityClass, HashMap<String, Serializable> params) {
		// For a visitor this shows the login dialog and returns false; the login screen, not this
		// method, later opens the target with the params.
		if (LoginInterceptor.doInterceptorByDialog(this, resource, activityClass, params)) {
			Intent intent = new Intent(this, activityClass);
			// Each value becomes a Serializable extra under its own key, as the target reads it.
			for (String key : params.keySet()) {
				intent.putExtra(key, params.get(key));
			}
			startActivity(intent);
		}
	}

	private void openUserTopics(UserInfoModel userInfoModel, long userId, int type) {
		Intent intent = new Intent(this, UserTopicFragmentActivity.class);
		// This userId is the one the fragment passes, not taken from userInfoModel as in
		// openUserFriends.
		intent.putExtra(USER_ID, userId);
		intent.putExtra(USER_NICK_NAME, userInfoModel.getNickname());
		intent.putExtra(USER_TOPIC, type);
		startActivity(intent);
	}

	private void openUserFriends(UserInfoModel userInfoModel, int type) {
		Intent intent = new Intent(this, UserFriendsFragmentActivity.class);
		// These three extras are what UserFriendsFragmentActivity reads in initData and initViews.
		intent.putExtra(USER_ID, userInfoModel.getUserId());
		intent.putExtra(USER_NICK_NAME, userInfoModel.getNickname());
		intent.putExtra(FRIEND_TYPE, type);
		startActivity(intent);
	}
}
