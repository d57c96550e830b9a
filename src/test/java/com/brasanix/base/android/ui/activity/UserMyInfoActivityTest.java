/*
 * Tests the screen where a logged-in user edits their info: loading with a progress dialog, saving
 * nickname and gender, cancelling the load with back, and picking, turning and uploading a new
 * icon. setUp starts the test server and logs Alice in. open builds the screen while holding the
 * server's monitor, so the load cannot answer before the progress dialog is checked. awaitLoaded
 * then waits for her nickname to show. pickPhoto feeds a generated PNG through the gallery pick
 * result, and the upload tests read the stored icon back from the server.
 */
package com.brasanix.base.android.ui.activity;

import static com.brasanix.Await.await;
import static com.brasanix.Await.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import forumserver.ForumServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserMyInfoActivityTest {

	/**
	 * Kept so the tests can lock it, look up stored users and reset it.
	 */
	private ForumServer server;
	private UserMyInfoActivity activity;
	/**
	 * Resolves the view ids by name for the current screen; it is set in open, so view only works
	 * after that.
	 */
	private MCResource resource;

	@Before
	public void setUp() throws Exception {
		server = ForumServer.startForTests();
		new UserServiceImpl(RuntimeEnvironment.getApplication()).login("alice@example.com", "alice123");
	}

	/** Opens the screen; the server holds its answer to the load until this returns. */
	private Dialog open() {
		// Java monitors are reentrant, so a caller that already holds the server's lock, as the
		// back test does, can call this without blocking.
		synchronized (server) {
			activity = Robolectric.buildActivity(UserMyInfoActivity.class).setup().get();
			resource = MCResource.getInstance(activity);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The check depends on the held lock: the load has not answered yet, so the progress
			// dialog must still be showing.
			assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
			return dialog;
		}
	}

	private View view(String id) {
		// Looks the id up by its resource name each time, so a missing name or an unset activity
		// fails here.
		return activity.findViewById(resource.getViewId(id));
	}

	private void awaitLoaded() throws Exception {
		open();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// "Alice" is the nickname the server holds for the logged-in user, so seeing it
				// means the load's answer reached the fields.
				return ((EditText) view("mc_forum_nickname_edit")).getText().toString().equals("Alice");
			}
		});
	}

	/** Picks a 40x20 picture from the gallery. */
	private void pickPhoto() {
		view("mc_forum_gallery_pic_btn").performClick();
		// The gallery button starts a pick for a result; the test answers it itself below in place
		// of a gallery app.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Registers the PNG bytes under the content URI, so the screen's content resolver can open
		// the picked photo.
		shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
	}

	@Test
	public void loadsTheUserWithAProgressDialogAndSavesNicknameAndGender() throws Exception {
		awaitLoaded();
		// Once loaded, the progress dialog is gone, and the female button is checked from the
		// loaded user.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(((RadioButton) view("mc_forum_gender_female_btn")).isChecked());

		((EditText) view("mc_forum_nickname_edit")).setText("Alicia");
		((RadioButton) view("mc_forum_gender_male_btn")).setChecked(true);
		view("mc_forum_user_save_info_submit_btn").performClick();
		// Waits for the save's toast before reading the server, so the stored values are those the
		// save wrote.
		awaitToast("Your info is saved.");
		Map<String, Object> alice = server.find("users", "userId", 1);
		assertEquals("Alicia", alice.get("nickname"));
		// Choosing male stores gender 1; num reads the stored value as a number whatever its boxed
		// type.
		assertEquals(1L, ForumServer.num(alice.get("gender")));
	}

	@Test
	public void backOnTheProgressDialogCancelsTheLoadAndClosesTheScreen() throws Exception {
		// Holding the lock across open and the back press keeps the load from answering until the
		// screen has already been cancelled.
		synchronized (server) {
			Dialog dialog = open();
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertFalse(dialog.isShowing());
			assertTrue(activity.isFinishing());
		}
		// the screen's tasks run one after another: once this one has run, the load has answered
		FutureTask<Void> afterLoad = new FutureTask<Void>(new Runnable() {
			public void run() {
			}
		}, null);
		// The no-op task queues behind the load on the serial executor, so its get returning means
		// the load has run; it fails after 30 seconds.
		AsyncTask.SERIAL_EXECUTOR.execute(afterLoad);
		afterLoad.get(30, TimeUnit.SECONDS);
		// Runs whatever the finished load posted to the main thread; the empty nickname then shows
		// the cancelled load did not fill the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) view("mc_forum_nickname_edit")).getText().toString());
	}

	@Test
	public void aChosenPhotoIsPreviewedTurnedAndUploadedAsTheNewIcon() throws Exception {
		awaitLoaded();
		pickPhoto();
		assertEquals(View.VISIBLE, view("mc_forum_user_preview_box").getVisibility());
		final ImageView preview = (ImageView) view("mc_forum_user_preview_icon_img");
		// The preview shows the picked 40x20 picture; turning it right swaps the sides, so the
		// width becomes 20.
		assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
		view("mc_forum_rotate_right_btn").performClick();
		assertEquals(20, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

		view("mc_forum_sure_btn").performClick();
		awaitToast("Your icon is changed.");
		assertEquals(View.GONE, view("mc_forum_user_preview_box").getVisibility());
		String icon = (String) server.find("users", "userId", 1).get("icon");
		assertTrue(icon.endsWith(".jpg"));
		// The screen keeps the full URL of the new icon: the server's base URL followed by the
		// stored relative path.
		assertEquals(server.baseUrl + icon, activity.iconPath);
		final ImageView iconImg = (ImageView) view("mc_forum_head_img");
		// 20 divided by 3 and 40 divided by 3 truncate to 6 and 13, the sides the shown icon must
		// have.
		await(new Callable<Boolean>() {
			public Boolean call() {
				Drawable shown = iconImg.getBackground();
				// the uploaded copy: turned upright (20x40) and a third of its size
				return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 6
						&& ((BitmapDrawable) shown).getBitmap().getHeight() == 13;
			}
		});
	}

	@Test
	public void aFailedUploadShowsItsMessageAndCleansUp() throws Exception {
		awaitLoaded();
		pickPhoto();
		// With the server reset, the upload is refused, and the test checks the screen's cleanup
		// on that path.
		server.reset(); // the login is forgotten on the server
		view("mc_forum_sure_btn").performClick();
		awaitToast("Please log in first.");
		assertEquals(View.GONE, view("mc_forum_user_preview_box").getVisibility());
		// On failure, the picked bitmap is recycled and both the copied file and its compressed
		// copy are deleted.
		assertTrue(activity.bitmap.isRecycled());
		assertFalse(new File(activity.path).exists());
		assertFalse(new File(activity.compressPath).exists());
	}
}
