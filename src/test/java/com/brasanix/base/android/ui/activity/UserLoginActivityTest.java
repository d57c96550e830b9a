/*
 * Drives the login screen and the login interceptor against the test forum server. The private
 * login helper fills the e-mail and password fields, taps submit and waits until either the
 * expected toast is the latest one or, when no toast is expected, the screen is finishing. The
 * first test reaches the login through the interceptor that starts it directly. It checks a wrong
 * password, a right one, the heartbeat service the login starts and the forwarded target screen
 * with its extras. The second test reaches the login through the dialog interceptor and checks the
 * length rules on the fields before a good login.
 */
package com.brasanix.base.android.ui.activity;

import static com.brasanix.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.os.service.HeartMsgOSService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import forumserver.ForumServer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

	/**
	 * The application context, used to read the login state and the stored user id outside any
	 * screen.
	 */
	private Application app;
	/**
	 * The screen the interceptors are called from; it only serves as the context whose started
	 * activities the tests read.
	 */
	private AboutActivity screen;
	/**
	 * The extras the interceptor is asked to pass on to the target screen; the first test checks
	 * they arrive on the started AnnounceActivity.
	 */
	private HashMap<String, Serializable> params;

	@Before
	public void setUp() throws Exception {
		ForumServer.startForTests();
		app = RuntimeEnvironment.getApplication();
		screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		params = new HashMap<String, Serializable>();
		params.put("boardId", 0L);
		params.put("announceId", 1L);
	}

	/**
	 * Every call reuses the same login screen, so a failed attempt leaves it open for the next
	 * one.
	 */
	private void login(final UserLoginActivity login, String email, String password, final String toast)
			throws Exception {
		MCResource resource = MCResource.getInstance(login);
		((EditText) login.findViewById(resource.getViewId("mc_forum_user_login_email_edit"))).setText(email);
		((EditText) login.findViewById(resource.getViewId("mc_forum_user_login_password_edit"))).setText(password);
		login.findViewById(resource.getViewId("mc_forum_user_login_submit_btn")).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// A null toast means a good login is expected, and success is seen as the screen
				// finishing; otherwise the call waits until the latest toast equals the given
				// text, e.g. "Wrong e-mail or password." for the password alice12.
				return toast == null ? login.isFinishing() : toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void theInterceptorLeadsToTheLoginWhichThenOpensTheScreenAskedFor() throws Exception {
		// Logged out, the interceptor returns false and starts UserLoginActivity in place of the
		// asked-for screen.
		assertFalse(LoginInterceptor.doInterceptor(screen, AnnounceActivity.class, params));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());
		// Building the login from the started intent gives it the target class and params the
		// interceptor packed in.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();

		login(login, "alice@example.com", "alice12", "Wrong e-mail or password.");
		assertFalse(new UserServiceImpl(app).isLogin());
		// Empties the queue of started services, so that the service read after the good login is
		// the one that login started.
		while (shadowOf(app).getNextStartedService() != null) {
			// the services the app's start started
		}
		login(login, "alice@example.com", "alice123", null);
		// After the good login, the stored user id is that of Alice, user 1 on the test server.
		assertEquals(1, SharedPreferencesDB.getInstance(app).getUserId());
		Intent heartbeat = shadowOf(login).getNextStartedService();
		assertEquals(HeartMsgOSService.class.getName(), heartbeat.getComponent().getClassName());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(AnnounceActivity.class.getName(), next.getComponent().getClassName());
		// The forwarded intent carries the original params, boardId 0 and announceId 1; -1 as the
		// default shows that a missing extra would fail the check.
		assertEquals(0, next.getLongExtra("boardId", -1));
		assertEquals(1, next.getLongExtra("announceId", -1));

		// Logged in, both interceptors return true and start no screen, which the null at the end
		// confirms.
		assertTrue(LoginInterceptor.doInterceptor(screen, AnnounceActivity.class, params));
		assertTrue(LoginInterceptor.doInterceptorByDialog(screen, MCResource.getInstance(screen), null, null));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void theDialogInterceptorAsksFirstAndTheLoginChecksTheLengths() throws Exception {
		// The dialog interceptor only asks: it returns false and starts nothing until the dialog's
		// positive button is tapped.
		assertFalse(LoginInterceptor.doInterceptorByDialog(screen, MCResource.getInstance(screen), null, null));
		assertNull(shadowOf(screen).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please log in first. Log in now?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The tap's result runs from the main looper, so it is idled before the started activity
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());

		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
		// An empty e-mail is refused before any request, and so is a five-character password,
		// shorter than the six the rule needs.
		login(login, "", "alice123", "Enter your e-mail (at most 64 characters).");
		login(login, "alice@example.com", "alice", "The password has 6 to 20 characters.");
		login(login, "alice@example.com", "alice123", null);
		// no screen was asked for: the login closes and opens none
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
