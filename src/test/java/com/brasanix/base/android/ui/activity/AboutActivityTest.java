/*
 * Checks AboutActivity's texts and what each entry does when clicked. The phone line copies its
 * number to the clipboard and shows a toast, the email line starts a send intent, and three link
 * lines each start a view intent for their own address. Nothing here waits on a server, so every
 * check runs straight after setup.
 */
package com.brasanix.base.android.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheTextsAndEachEntryOpensItsOwnTarget() {
		// setup runs create, start and resume, so the views exist and their click listeners are
		// set.
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		MCResource resource = MCResource.getInstance(activity);
		TextView tel = (TextView) activity.findViewById(resource.getViewId("mc_forum_about_tel_text"));
		assertEquals("A forum for everyone who likes to talk.",
				((TextView) activity.findViewById(resource.getViewId("mc_forum_desc_text"))).getText().toString());
		assertEquals("Phone: +1 555 0126 93", tel.getText().toString());

		// The clipboard must get only the number, without the label shown in the text view.
		tel.performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("+1 555 0126 93", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("The phone number is copied to the clipboard.", ShadowToast.getTextOfLatestToast());

		activity.findViewById(resource.getViewId("mc_forum_about_email_text")).performClick();
		// getNextStartedActivity removes the intent it returns, so each click's intent is read
		// once and in click order.
		Intent email = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "forum@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Pairs of view name and expected address. Checking each one in turn catches a listener
		// wired to the wrong view.
		String[][] links = { { "mc_forum_about_web_text", "http://www.example.com" },
				{ "mc_forum_about_webo_qq_text", "http://t.qq.example.com/forum" },
				{ "mc_forum_about_weibo_sina_text", "http://weibo.example.com/forum" } };
		for (String[] link : links) {
			activity.findViewById(resource.getViewId(link[0])).performClick();
			Intent open = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(link[1], open.getDataString());
		}
	}
}
