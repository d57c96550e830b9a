/*
 * Checks the navigation bar that the topic list screen shows when started by the launcher. Logged
 * in as Bob, its home, message and user items start the forum home, the conversation list and his
 * own home, and those targets are then built to check that they open. Logged out, an item leads to
 * the login with its target attached, and the NAV_HIDE extra hides the bar.
 */
package com.brasanix.base.android.ui.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.UserLoginActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import forumserver.ForumServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCForumHelperTest {

	@Before
	public void setUp() throws Exception {
		ForumServer.startForTests();
	}

	/** Taps the navigation item; the screen it starts. */
	private static Intent tap(Activity screen, String item) {
		// Finds the item by its resource name on the given screen and taps it; the intent it
		// started is taken from that screen's shadow.
		screen.findViewById(MCResource.getInstance(screen).getViewId(item)).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void theLaunchersNavigationOpensTheForumHomeTheConversationListAndTheOwnHome() {
		// login returns null on success, so Bob is logged in before the launcher opens.
		assertNull(new UserServiceImpl(RuntimeEnvironment.getApplication()).login("bob@example.com", "bob12345"));
		TopicListFragmentActivity launcher = Robolectric.buildActivity(TopicListFragmentActivity.class).setup().get();
		assertEquals(View.VISIBLE, launcher.findViewById(MCResource.getInstance(launcher).getViewId("mc_forum_nav_box"))
				.getVisibility());

		Intent home = tap(launcher, "mc_forum_nav_home_img");
		assertEquals(TopicListFragmentActivity.class.getName(), home.getComponent().getClassName());
		Intent messages = tap(launcher, "mc_forum_nav_msg_img");
		assertEquals(MsgChatRoomFragmentActivity.class.getName(), messages.getComponent().getClassName());
		// The message item opens the chat room screen on its user-list fragment, chosen by this
		// int extra.
		assertEquals(MCConstant.MSG_USER_LIST_ID, messages.getIntExtra(MCConstant.MSG_FRAGMENT_ID, -1));
		Intent myHome = tap(launcher, "mc_forum_nav_user_img");
		assertEquals(UserHomeFragmentActivity.class.getName(), myHome.getComponent().getClassName());
		assertEquals(0, myHome.getLongExtra(MCConstant.USER_ID, 0));
		// Building both target screens from the started intents checks that each sets up without
		// throwing.
		Robolectric.buildActivity(MsgChatRoomFragmentActivity.class, messages).setup();
		Robolectric.buildActivity(UserHomeFragmentActivity.class, myHome).setup();
	}

	@Test
	public void loggedOutTheItemsLeadToTheLoginAndNavHideHidesTheNavigation() {
		TopicListFragmentActivity launcher = Robolectric.buildActivity(TopicListFragmentActivity.class).setup().get();
		// Logged out, the message item leads to the login, which keeps the message screen as its
		// target.
		Intent login = tap(launcher, "mc_forum_nav_msg_img");
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(MsgChatRoomFragmentActivity.class, login.getSerializableExtra(LoginInterceptor.GO_TO_ACTIVITY_CLASS));

		Intent boardScreen = new Intent(RuntimeEnvironment.getApplication(), TopicListFragmentActivity.class)
				.putExtra(MCConstant.INIT_SHOW_NAV, MCConstant.NAV_HIDE);
		Activity hidden = Robolectric.buildActivity(TopicListFragmentActivity.class, boardScreen).setup().get();
		assertEquals(View.GONE, hidden.findViewById(MCResource.getInstance(hidden).getViewId("mc_forum_nav_box"))
				.getVisibility());
	}
}
