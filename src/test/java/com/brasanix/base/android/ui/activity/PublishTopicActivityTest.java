/*
 * Drives the new-topic screen against a ForumServer started in setUp, reading the screen's fields
 * (titleEdit, contentEdit, imageCache, publishIng, boardListAdapter) directly. Pictures are
 * written as PNG files to the cache dir and returned through a faked gallery result by pick.
 * upload confirms the preview and returns the server's new attachments row. publish clicks the
 * button and waits until publishIng is false; lastTopic reads the newest topic row, and answer
 * clicks a button of the latest dialog. Drafts are read back through TopicDraftDBUtil with id 1.
 */
package com.brasanix.base.android.ui.activity;

import static com.brasanix.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.db.TopicDraftDBUtil;
import com.brasanix.forum.android.model.TopicDraftModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MCLibIOUtil;

import forumserver.ForumServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishTopicActivityTest {

	/**
	 * The failure toast is the server's message, a line break, then this text.
	 */
	private static final String FAIL = "The topic was not published; it is kept as a draft";

	private ForumServer server;
	private Application app;
	private MCResource resource;

	@Before
	public void setUp() throws Exception {
		server = ForumServer.startForTests();
		app = RuntimeEnvironment.getApplication();
		resource = MCResource.getInstance(app);
	}

	private void login() {
		assertNull(new UserServiceImpl(app).login("alice@example.com", "alice123"));
	}

	/** The screen as the topic list opens it: with its board, or with none (boardId 0). */
	private PublishTopicActivity open(long boardId, String boardName) {
		Intent intent = new Intent(app, PublishTopicActivity.class);
		// With boardId 0 no board extras are sent, so the screen opens with no board chosen.
		if (boardId > 0) {
			intent.putExtra("boardId", boardId).putExtra("boardName", boardName);
		}
		return Robolectric.buildActivity(PublishTopicActivity.class, intent).setup().get();
	}

	private View view(Activity activity, String id) {
		return activity.findViewById(resource.getViewId(id));
	}

	private void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// A real down/up touch pair runs touch listeners, which performClick would skip; idling
		// the main looper then runs whatever the touch posted.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void write(PublishTopicActivity activity, String title, String content) {
		activity.titleEdit.setText(title);
		activity.contentEdit.setText(content);
		// The cursor goes to the end so that pictures and mentions inserted later follow the typed
		// text, as the content assertions expect.
		activity.contentEdit.setSelection(content.length());
	}

	private File picture(String name, int width, int height) throws Exception {
		File file = new File(app.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid fill gives a decodable picture of known size; the width is later checked against
		// the screen's scaled copy.
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Picks the file in the gallery the screen asks. */
	private void pick(PublishTopicActivity activity, File file) {
		view(activity, "mc_forum_gallery_pic_btn").performClick();
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, asked.getAction());
		// The recorded gallery request is answered with the file's Uri, as if the user had chosen
		// that file.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Confirms the preview and waits for the upload; the server's row of the picture. */
	private Map<String, Object> upload(final PublishTopicActivity activity) throws Exception {
		// Counts are taken before the click: the new server row is at index before, and the wait
		// ends when the screen's image cache grows, meaning the uploaded picture was inserted.
		final int before = server.list("attachments").size();
		final int shown = activity.imageCache.size();
		view(activity, "mc_forum_sure_btn").performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.imageCache.size() > shown;
			}
		});
		return server.list("attachments").get(before);
	}

	/** Waits until AsyncTask's pool is idle: a publish started would have answered by then. */
	private void awaitIdlePool() throws Exception {
		// A task just queued is not yet active, so the wait needs both no running task and an
		// empty queue.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		await(new Callable<Boolean>() {
			public Boolean call() {
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			}
		});
	}

	private void publish(final PublishTopicActivity activity) throws Exception {
		view(activity, "mc_forum_publish_btn").performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// publishIng is false again once the publish has answered, whether it succeeded or
				// failed.
				return !activity.publishIng;
			}
		});
	}

	private Map<String, Object> lastTopic() {
		List<Map<String, Object>> topics = server.list("topics");
		return topics.get(topics.size() - 1);
	}

	private void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void publishesTheTopicWithItsPictureMentionedFriendAndLocationIntoItsBoard() throws Exception {
		login();
		// Location permissions must be granted before the location button is used.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		final PublishTopicActivity activity = open(3, "Chat");
		assertEquals("Chat", activity.selectBoardImg.getText().toString());
		write(activity, "Weekend plans", "Who comes along?");

		pick(activity, picture("photo.png", 60, 40));
		Map<String, Object> picture = upload(activity);
		String url = server.baseUrl + picture.get("path");
		// The picture is added to the text as its url between fixed marker characters, right after
		// the typed text, and shows as one ImageSpan.
		assertEquals("Who comes along?\u00df\u00e1" + url + "\u00df", activity.contentEdit.getText().toString());
		assertEquals(1, activity.contentEdit.getText().getSpans(0, activity.contentEdit.length(), ImageSpan.class).length);

		view(activity, "mc_forum_mention_friend_btn").performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.mentionFriendListview.getAdapter() != null;
			}
		});
		// The mention list loads from the server; the wait for its adapter covers that load.
		assertEquals(2, activity.mentionFriendListview.getAdapter().getCount());
		assertEquals("Bob", activity.mentionFriendListview.getAdapter().getItem(0));
		activity.mentionFriendListview.performItemClick(null, 0, 0);
		// Choosing a friend closes the mention box.
		assertEquals(View.GONE, view(activity, "mc_froum_mention_friend_box").getVisibility());

		// with the location asked for, the topic waits for the fix
		view(activity, "mc_forum_take_location").performClick();
		view(activity, "mc_forum_publish_btn").performClick();
		assertEquals("Getting your location; the topic is sent once it is known", ShadowToast.getTextOfLatestToast());
		// With a location asked for, the publish button only shows a toast; publishIng stays false
		// until a fix arrives.
		assertFalse(activity.publishIng);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(13.4);
		fix.setLatitude(52.5);
		// Delivering a fix to the location manager is what sends the waiting topic; the screen
		// finishes once it is published.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});

		assertEquals("Topic published", ShadowToast.getTextOfLatestToast());
		Map<String, Object> topic = lastTopic();
		assertEquals(3L, topic.get("boardId"));
		assertEquals("Weekend plans", topic.get("title"));
		// Content is stored as typed blocks: type 0 for text and type 1 for a picture url, with
		// the mention sent as a final text block.
		assertEquals("[{type=0, infor=Who comes along?}, {type=1, infor=" + url + "}, {type=0, infor= @Bob}]",
				topic.get("content").toString());
		assertEquals(13.4, (Double) topic.get("longitude"), 1e-9);
		assertEquals(52.5, (Double) topic.get("latitude"), 1e-9);
		// The uploaded attachment is tied to the new topic's id.
		assertEquals(topic.get("topicId"), picture.get("topicId"));
		// A notice row for the new topic is stored on the server along with it.
		assertTrue(server.find("notices", "topicId", topic.get("topicId")) != null);
	}

	@Test
	public void withoutABoardThePickerLoadsTheBoardsFromTheServerOnceAndTheChosenOneIsUsed() throws Exception {
		login();
		final PublishTopicActivity activity = open(0, null);
		View overlay = view(activity, "mc_forum_transparent_box");
		tap(activity.selectBoardImg);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.boardListAdapter.getCount() > 0;
			}
		});
		// The first tap loads the board list from the server and caches its JSON in
		// SharedPreferencesDB.
		assertEquals(10, activity.boardListAdapter.getCount());
		assertEquals(View.VISIBLE, activity.boardListview.getVisibility());
		assertTrue(SharedPreferencesDB.getInstance(app).getBoardListJson() != null);

		// the selector closes the list again, and opens it
		tap(activity.selectBoardImg);
		assertEquals(View.GONE, activity.boardListview.getVisibility());
		assertEquals(View.GONE, overlay.getVisibility());
		tap(activity.selectBoardImg);
		assertEquals(View.VISIBLE, activity.boardListview.getVisibility());
		// and so does Back, which leaves the screen open
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(activity.isFinishing());
		tap(activity.selectBoardImg);

		// Board position 2 is the board named Chat, whose id 3 the published topic carries below.
		activity.boardListAdapter.getView(2, null, activity.boardListview).performClick();
		assertEquals("Chat", activity.selectBoardImg.getText().toString());
		assertEquals(View.GONE, activity.boardListview.getVisibility());
		assertEquals(View.GONE, overlay.getVisibility());

		write(activity, "Hello", "Anyone here?");
		publish(activity);
		assertEquals("Topic published", ShadowToast.getTextOfLatestToast());
		assertEquals(3L, lastTopic().get("boardId"));

		// the next visit lists the boards kept locally
		SharedPreferencesDB.getInstance(app).setBoardListJson("[{\"boardId\":21,\"boardName\":\"Food\"}]");
		PublishTopicActivity next = open(0, null);
		tap(next.selectBoardImg);
		assertEquals(1, next.boardListAdapter.getCount());
	}

	@Test
	public void eachTitleAndContentRuleShowsItsMessageAndPublishesNothing() throws Exception {
		login();
		// Each case is boardId, title, content and the expected toast, with one rule broken per
		// case: no board, a blank title, 26 title characters against 25, empty content, and 7001
		// content characters against 7000.
		String[][] cases = { { "0", "Title", "Text", "Please choose a board first" },
				{ "3", " ", "Text", "Please enter a title" },
				{ "3", "12345678901234567890123456", "Text", "The title may have at most 25 characters" },
				{ "3", "Title", "", "Please enter the content" },
				{ "3", "Title", new String(new char[7001]).replace('\0', 'x'),
						"The content may have at most 7000 characters" } };
		for (String[] c : cases) {
			PublishTopicActivity activity = open(Long.parseLong(c[0]), "Chat");
			write(activity, c[1], c[2]);
			view(activity, "mc_forum_publish_btn").performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			// A refused publish leaves publishIng false, so nothing was sent.
			assertFalse(activity.publishIng);
		}
	}

	@Test
	public void aFailedPublishShowsTheServersMessageAndSavesTheDraftWhichNoLaterFixRetriesAndLeavingReplaces() throws Exception {
		login();
		PublishTopicActivity activity = open(4, "News");
		write(activity, "Breaking", "Big news");
		pick(activity, picture("photo.png", 60, 40));
		Map<String, Object> picture = upload(activity);
		publish(activity);

		// Board 4 refuses the publish; the screen stays open and keeps the text as draft 1.
		assertEquals("You have no permission for this.\n" + FAIL, ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("Breaking", TopicDraftDBUtil.getInstance(app).getTopicDraft(1).getTitle());
		// the location turned on after the failure: its fix publishes nothing by itself
		int toasts = ShadowToast.shownToastCount();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		view(activity, "mc_forum_take_location").performClick();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		awaitIdlePool();
		assertEquals(toasts, ShadowToast.shownToastCount());

		// saved again on leaving: the draft is replaced, the picture's aid kept once
		activity.titleEdit.setText("Dave's 'news'");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on a screen with text asks whether to keep a draft; the positive answer saves it
		// over the earlier one.
		answer(DialogInterface.BUTTON_POSITIVE);
		TopicDraftModel draft = TopicDraftDBUtil.getInstance(app).getTopicDraft(1);
		assertEquals(4, draft.getBoardId());
		assertEquals("Dave's 'news'", draft.getTitle());
		// The attachment's aid is kept in the draft as a string.
		assertEquals(String.valueOf(picture.get("aid")), draft.getAid());
	}

	@Test
	public void atForumVersion25TheServersNoteIsConfirmedBeforeTheScreenCloses() throws Exception {
		login();
		PublishTopicActivity activity = open(23, "Books");
		write(activity, "Reading list", "My summer books");
		publish(activity);
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your topic is published once a moderator has reviewed it.",
				shadowOf(note).getMessage().toString());
		// The server's review note is shown as a dialog, and the screen stays open until it is
		// answered.
		assertFalse(activity.isFinishing());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Topic published", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The stored topic's status is 0 in this case.
		assertEquals(0L, lastTopic().get("status"));
	}

	@Test
	public void atForumVersion20NoAnswerIsSuccessAndAnErrorKeepsTheDraft() throws Exception {
		// With the server's version set to 2.0, the refused publish still shows the server's
		// message and keeps the draft.
		server.version = "2.0";
		login();
		final PublishTopicActivity activity = open(4, "News");
		write(activity, "Old forum", "Still here");
		publish(activity);
		assertEquals("You have no permission for this.\n" + FAIL, ShadowToast.getTextOfLatestToast());
		assertEquals("Old forum", TopicDraftDBUtil.getInstance(app).getTopicDraft(1).getTitle());

		tap(activity.selectBoardImg);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.boardListAdapter.getCount() > 0;
			}
		});
		activity.boardListAdapter.getView(2, null, activity.boardListview).performClick();
		publish(activity);
		assertEquals("Topic published", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals("Old forum", lastTopic().get("title"));
		// The draft is deleted once the topic is published.
		assertNull(TopicDraftDBUtil.getInstance(app).getTopicDraft(1));
	}

	@Test
	public void leavingWithTextSavesADraftThatTheNextVisitRestoresOrDeletes() throws Exception {
		login();
		PublishTopicActivity activity = open(3, "Chat");
		write(activity, "Unfinished", "Half a thought");
		pick(activity, picture("photo.png", 60, 40));
		String url = server.baseUrl + upload(activity).get("path");
		String content = activity.contentEdit.getText().toString();

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(content, TopicDraftDBUtil.getInstance(app).getTopicDraft(1).getContent());
		// The uploaded picture is also kept as a local file, under the publish directory with the
		// url appended as its path.
		assertTrue(new File(MCLibIOUtil.getBaseLocalLocation(app) + MCConstant.LOCAL_PUBLISH_POSITION_DIR + url)
				.isFile());

		PublishTopicActivity restored = open(0, null);
		// Opening with no board offers the saved draft; the positive answer restores its board,
		// title, content and pictures.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Chat", restored.selectBoardImg.getText().toString());
		assertEquals(3, restored.boardId);
		assertEquals("Unfinished", restored.titleEdit.getText().toString());
		assertEquals(content, restored.contentEdit.getText().toString());
		assertEquals(1, restored.contentEdit.getText().getSpans(0, content.length(), ImageSpan.class).length);
		// The restored picture is shown scaled to a third: 60 / 3 = 20 pixels wide.
		assertEquals(60 / 3, restored.imageCache.get(url).get().getWidth());

		open(0, null);
		// The negative answer deletes the draft.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(TopicDraftDBUtil.getInstance(app).getTopicDraft(1));
	}

	@Test
	public void aDraftKeptWhileTheLocationWasComingIsNotPublishedByALateFix() throws Exception {
		login();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		int topics = server.list("topics").size();
		PublishTopicActivity activity = open(3, "Chat");
		write(activity, "Meet up", "Where are we?");
		view(activity, "mc_forum_take_location").performClick();
		view(activity, "mc_forum_publish_btn").performClick();
		// Leaving while the fix is still awaited saves a draft and closes the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		awaitIdlePool();
		// The late fix must not publish; the topic count stays the same.
		assertEquals(topics, server.list("topics").size());
		PublishTopicActivity again = open(0, null);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Meet up", again.titleEdit.getText().toString());
	}

	@Test
	public void aPictureIsUploadedCompressedAndTurnableAndAGifAsItsOriginalFile() throws Exception {
		login();
		PublishTopicActivity activity = open(3, "Chat");
		pick(activity, picture("photo.png", 60, 40));
		// The PNG gets uploadType 2, and the GIF below gets 3.
		assertEquals(2, activity.uploadType);
		assertEquals(View.VISIBLE, view(activity, "mc_forum_user_preview_box").getVisibility());
		assertEquals(View.VISIBLE, view(activity, "mc_forum_rotate_right_btn").getVisibility());
		// Turning before the upload sends a JPEG, as the .jpg ending of the url shows.
		view(activity, "mc_forum_rotate_right_btn").performClick();
		String turned = server.baseUrl + upload(activity).get("path");
		assertTrue(turned.endsWith(".jpg"));
		assertEquals("The picture is uploaded.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(activity, "mc_forum_user_preview_box").getVisibility());
		// The 60x40 picture turned once becomes 40 wide; scaled to a third with integer division
		// that is 13.
		assertEquals(40 / 3, activity.imageCache.get(turned).get().getWidth());

		// a 1x1 GIF
		File gif = new File(app.getCacheDir(), "anim.gif");
		FileOutputStream out = new FileOutputStream(gif);
		out.write(new byte[] { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff,
				(byte) 0xff, (byte) 0xff, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2,
				2, 'D', 1, 0, ';' });
		out.close();
		pick(activity, gif);
		assertEquals(3, activity.uploadType);
		// A GIF offers no turn button and is uploaded as its own file, keeping the .gif ending.
		assertEquals(View.GONE, view(activity, "mc_forum_rotate_right_btn").getVisibility());
		assertTrue(upload(activity).get("path").toString().endsWith(".gif"));
	}
}
