/*
 * Gathers static navigation shared by many screens: the intent a heartbeat click opens, the bottom
 * navigation bar's setup, and opening a user's home. initNav must run after the screen's content
 * view is set, because it looks the bar up by id and gives up when it is missing. The message and
 * user items check the login through LoginInterceptor. A visitor is sent to the login screen,
 * which then opens the same target.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.PostsNoticeListActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCThemeResource;

import java.io.Serializable;
import java.util.HashMap;

public class MCForumHelper {

	/**
	 * The screen a heartbeat notification opens: type 2 (messages) the conversation list, 0 the
	 * replies to the user's posts, 1 the posts that mention him.
	 */
	public static Intent onBeatClickListener(Activity activity, int type) {
		Intent intent;
		// Any type other than 2 goes to PostsNoticeListActivity, with the type passed through
		// unchanged.
		if (type == 2) {
			intent = new Intent(activity, MsgChatRoomFragmentActivity.class);
			intent.putExtra(MCConstant.MSG_FRAGMENT_ID, MCConstant.MSG_USER_LIST_ID);
		} else {
			intent = new Intent(activity, PostsNoticeListActivity.class);
			intent.putExtra(PostsNoticeListActivity.NOTICE_TYPE, type);
		}
		return intent;
	}

	/**
	 * Sets up the bottom navigation of the screens whose layout has it (the others have nothing to
	 * set up): shown unless the screen's intent says INIT_SHOW_NAV = NAV_HIDE; its items open the
	 * forum home, the conversation list and the user's own home (these two after the login).
	 */
	public static void initNav(final Activity activity, MCResource resource, MCThemeResource themeResource) {
		View navBox = activity.findViewById(resource.getViewId("mc_forum_nav_box"));
		// A screen whose layout has no navigation bar returns here with nothing set.
		if (navBox == null) {
			return;
		}
		// NAV_SHOW is the default, so only an explicit NAV_HIDE extra hides the bar.
		if (activity.getIntent().getIntExtra(MCConstant.INIT_SHOW_NAV, MCConstant.NAV_SHOW) == MCConstant.NAV_HIDE) {
			navBox.setVisibility(View.GONE);
			return;
		}
		navBox.setBackgroundDrawable(themeResource.getDrawable("mc_forum_bottom_bar_bg"));
		Button homeBtn = (Button) activity.findViewById(resource.getViewId("mc_forum_nav_home_img"));
		Button msgBtn = (Button) activity.findViewById(resource.getViewId("mc_forum_nav_msg_img"));
		Button userBtn = (Button) activity.findViewById(resource.getViewId("mc_forum_nav_user_img"));
		// All three items get the same normal colour; no item is marked as the current one.
		for (Button button : new Button[] { homeBtn, msgBtn, userBtn }) {
			button.setTextColor(themeResource.getColor("mc_forum_bottom_bar_normal_color"));
		}
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, TopicListFragmentActivity.class);
				// CLEAR_TOP closes the screens above an existing forum home in the task instead of
				// stacking a new one on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		});
		msgBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HashMap<String, Serializable> params = new HashMap<String, Serializable>();
				// The same extra that onBeatClickListener(activity, 2) sets, so a visitor reaches
				// the same conversation list after logging in.
				params.put(MCConstant.MSG_FRAGMENT_ID, MCConstant.MSG_USER_LIST_ID);
				if (LoginInterceptor.doInterceptor(activity, MsgChatRoomFragmentActivity.class, params)) {
					activity.startActivity(onBeatClickListener(activity, 2));
				}
			}
		});
		userBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No USER_ID extra is sent, so UserHomeFragmentActivity shows the logged-in user's
				// own home.
				if (LoginInterceptor.doInterceptor(activity, UserHomeFragmentActivity.class, null)) {
					activity.startActivity(new Intent(activity, UserHomeFragmentActivity.class));
				}
			}
		});
	}

	/** Opens the user's home. */
	public static void gotoUserInfo(Activity activity, MCResource resource, long userId) {
		Intent intent = new Intent(activity, UserHomeFragmentActivity.class);
		// A positive id makes the home show its back button, unlike the own home opened from the
		// navigation bar.
		intent.putExtra(MCConstant.USER_ID, userId);
		activity.startActivity(intent);
	}
}
