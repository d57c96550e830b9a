/*
 * Checks behaviour shared by the forum screens, using the about screen as host under Robolectric.
 * The top bar's drawables and title colour must match what MCResource resolves. A broadcast on the
 * package's pop-notice action must open a dialog showing the broadcast's extra. The exit item of
 * one screen's options menu must finish every open screen.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.receiver.PopNoticeReceiver;
import com.brasanix.base.forum.android.util.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void theTopBarIsThemed() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		MCResource resource = MCResource.getInstance(activity);
		// getCreatedFromResId reports which drawable resource a background was inflated from, so
		// these checks compare resource ids, not pixels.
		assertEquals(resource.getDrawableId("mc_forum_top_bar_bg"), shadowOf(activity.findViewById(
				resource.getViewId("mc_forum_top_bar_box")).getBackground()).getCreatedFromResId());
		assertEquals(resource.getDrawableId("mc_forum_top_bar_button1"), shadowOf(activity.findViewById(
				resource.getViewId("mc_forum_back_btn")).getBackground()).getCreatedFromResId());
		assertEquals(activity.getResources().getColor(resource.getColorId("mc_forum_tool_bar_normal_color")),
				((TextView) activity.findViewById(resource.getViewId("mc_forum_title_text"))).getCurrentTextColor());
	}

	@Test
	public void aPopNoticeShowsItsTextInADialog() {
		Robolectric.buildActivity(AboutActivity.class).setup();
		Application app = RuntimeEnvironment.getApplication();
		// The action is built from the package name plus a fixed suffix, so it matches whatever
		// application id the test build has.
		app.sendBroadcast(new Intent(app.getPackageName() + ".forum.service.pop.notice.notify")
				.putExtra(PopNoticeReceiver.NOTICE_CONTENT, "The forum is closed tonight for maintenance."));
		// Broadcasts are delivered through the main looper; idling it runs the receiver before the
		// latest dialog is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("The forum is closed tonight for maintenance.", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void theLogoutMenuItemClosesEveryOpenScreen() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Both activities are alive at once, so the check on the about screen shows that the exit
		// reaches screens other than the one whose menu was used.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(login);
		// RoboMenu is filled by onCreateOptionsMenu; item 2 exists only after that call, and
		// clickMenuItem then runs the activity's own item handling.
		login.onCreateOptionsMenu(menu);
		assertEquals("Exit", menu.findItem(2).getTitle().toString());
		shadowOf(login).clickMenuItem(2);
		assertTrue(about.isFinishing());
		assertTrue(login.isFinishing());
	}
}
