/*
 * Drives the topic posts screen end to end against a ForumServer started in setUp, whose named
 * collections (topics, replies, favorites, reports, follows, messages) the tests both seed and
 * inspect. Each test logs a user in through UserServiceImpl, opens the screen for a board and
 * topic, and uses await for every background load before reading views. row forces a layout tall
 * enough that every post is a child view, detail taps the topic row and waits for its expanded
 * body, and find and text resolve resource names through MCResource. Each effect is checked twice:
 * on the widgets and toasts, and as rows in the server's collections through hasRow.
 */
package com.brasanix.base.android.ui.activity;

import static com.brasanix.Await.await;
import static com.brasanix.Await.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.PostsListAdapter;
import com.brasanix.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.TopicListFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.PollPostsDBUtil;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import forumserver.ForumServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A topic's posts (PostsActivity, PostsListAdapter) and what each post offers, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PostsActivityTest {

	/**
	 * Its lists are read by hasRow and written by addRow; its baseUrl forms the expected image,
	 * long-picture and attachment urls.
	 */
	private ForumServer server;
	private Application app;
	private MCResource resource;

	@Before
	public void setUp() throws Exception {
		server = ForumServer.startForTests();
		app = RuntimeEnvironment.getApplication();
		resource = MCResource.getInstance(app);
	}

	private void login(String email, String password) {
		// The test counts a null result from login as success; any other value stops the test
		// here.
		assertNull(new UserServiceImpl(app).login(email, password));
	}

	/** The posts screen of a topic, as a topic row opens it, once its first page is shown. */
	private PostsActivity open(long boardId, long topicId) throws Exception {
		Intent intent = new Intent(app, PostsActivity.class);
		intent.putExtra("boardId", boardId);
		intent.putExtra("boardName", "Board");
		intent.putExtra("topicId", topicId);
		final PostsActivity activity = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
		// setup only starts the load, so callers would otherwise read rows before the first page
		// arrives.
		await(() -> adapter(activity).getCount() > 0);
		return activity;
	}

	private PostsListAdapter adapter(PostsActivity activity) {
		ListView listView = (ListView) activity.findViewById(resource.getViewId("mc_forum_lv"));
		// The list has header views, so its adapter is a HeaderViewListAdapter; unwrapping it
		// gives positions without headers, where position 0 is the topic and 1 onward are replies.
		return (PostsListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	/** The row of the post as the list shows it (laid out tall enough to show every post). */
	private View row(PostsActivity activity, int position) {
		ListView listView = (ListView) activity.findViewById(resource.getViewId("mc_forum_lv"));
		// An exact height of 20000 pixels lets the list create a view for every post at once, so
		// any position is reachable without scrolling; laying out again on each call also picks up
		// rows added since the last call.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 20000);
		// Child index = position + headers - first visible; for example, with one header and the
		// list at its top, post 2 is child 3.
		return listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
	}

	/** Taps the topic and waits until its detail shows in the layout; the topic row. */
	private View detail(final PostsActivity activity, final String layoutId) throws Exception {
		// The row is fetched again after the wait and on return, because the list may have bound a
		// new view for position 0 since the click.
		row(activity, 0).performClick();
		await(() -> ((ViewGroup) find(row(activity, 0), layoutId)).getChildCount() > 0);
		return row(activity, 0);
	}

	private View find(View row, String id) {
		return row.findViewById(resource.getViewId(id));
	}

	private String text(View row, String id) {
		return ((TextView) find(row, id)).getText().toString();
	}

	@Test
	public void showsTheTopicAndItsRepliesAndTheTopicDetailOnTap() throws Exception {
		login("carol@example.com", "carol123");
		// the board's topic list, whose first row is the topic
		Intent board = new Intent(app, TopicListFragmentActivity.class);
		board.putExtra("boardId", 11L);
		board.putExtra("boardName", "Phones");
		TopicListFragmentActivity list = Robolectric.buildActivity(TopicListFragmentActivity.class, board).setup().get();
		final ListView topics = (ListView) list.findViewById(resource.getViewId("mc_forum_lv"));
		// The adapter's count includes headers and footers, so the wait ends only once at least
		// one real topic row exists.
		await(() -> topics.getAdapter().getCount() > topics.getHeaderViewsCount() + topics.getFooterViewsCount());
		// Building the first topic's view with a null convertView and clicking it acts like a tap
		// without laying out the list.
		topics.getAdapter().getView(topics.getHeaderViewsCount(), null, topics).performClick();
		// The click only records the intent; building PostsActivity from it gives the screen
		// exactly the extras the topic list set.
		Intent posts = shadowOf(list).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), posts.getComponent().getClassName());
		final PostsActivity activity = Robolectric.buildActivity(PostsActivity.class, posts).setup().get();
		// Four items: the topic at position 0 and three replies, as the rows read below show.
		await(() -> adapter(activity).getCount() == 4);

		View topic = row(activity, 0);
		assertEquals("Which phone should I buy?", text(topic, "mc_forum_topic_title_text"));
		assertEquals("Bob", text(topic, "mc_forum_topic_user_text"));
		assertEquals("Berlin, Alexanderplatz", text(topic, "mc_forum_topic_location_text"));
		assertEquals(2, ((LinearLayout) find(topic, "mc_forum_level_box")).getChildCount());

		View alice = row(activity, 1);
		assertEquals("Moderator\nFriend", text(alice, "mc_forum_role_text"));
		assertEquals(3, ((LinearLayout) find(alice, "mc_forum_reply_level_box")).getChildCount());
		assertEquals("Hamburg, Jungfernstieg", text(alice, "mc_forum_reply_location_text"));
		// Replies are numbered by floor from 1F, so position 1 shows 1F and position 2 shows 2F.
		assertEquals("1F", text(alice, "mc_forum_reply_lab_text"));

		// the ad of the topic's place
		await(() -> ((ViewGroup) find(row(activity, 0), "mc_ad_box")).getChildCount() == 1);

		View carol = row(activity, 2);
		assertEquals(View.VISIBLE, find(carol, "mc_forum_reply_quote_content_text").getVisibility());
		// This reply quotes the reply at position 1, and the quote starts with the quoted author's
		// name.
		assertTrue(text(carol, "mc_forum_reply_quote_content_text").startsWith("Alice: Get the small one"));
		assertEquals("2F", text(carol, "mc_forum_reply_lab_text"));

		LinearLayout content = (LinearLayout) find(detail(activity, "mc_forum_topic_content_layout"),
				"mc_forum_topic_content_layout");
		assertEquals(View.VISIBLE, content.getVisibility());
		// Child 0 of the content layout is the first text block of the topic's body.
		assertTrue(text(content.getChildAt(0), "mc_forum_topic_info_text").startsWith("My old phone broke."));
	}

	@Test
	public void theDetailShowsPicturesAndRepostAndAPictureOpensTheViewer() throws Exception {
		PostsActivity activity = open(12, 2);
		LinearLayout content = (LinearLayout) find(detail(activity, "mc_forum_topic_content_layout"),
				"mc_forum_topic_content_layout");
		// Four body blocks: text at child 0 and a picture at child 3. The viewer opened from that
		// picture starts on the last of the topic's two pictures, 2/2.
		assertEquals(4, content.getChildCount());
		assertEquals("Finally finished the desk setup.", text(content.getChildAt(0), "mc_forum_topic_info_text"));

		find(content.getChildAt(3), "mc_forum_topic_info_img").performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageViewerFragmentActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer receives the full url of the tapped picture, built from the server's base
		// url.
		assertEquals(server.baseUrl + "images/green.png", viewer.getStringExtra("imageUrl"));
		ImageViewerFragmentActivity viewerActivity = Robolectric.buildActivity(ImageViewerFragmentActivity.class,
				viewer).setup().get();
		View viewerView = viewerActivity.getWindow().getDecorView();
		assertEquals("2/2", text(viewerView, "mc_forum_imageviewer_index_text"));
		find(viewerView, "mc_forum_imageviewer_prev_btn").performClick();
		// The previous button moves the index down by one, from 2/2 to 1/2.
		assertEquals("1/2", text(viewerView, "mc_forum_imageviewer_index_text"));

		PostsActivity repost = open(22, 4);
		View repostTopic = detail(repost, "mc_forum_posts_repost_content_layout");
		assertEquals(View.VISIBLE, find(repostTopic, "mc_forum_posts_repost_box").getVisibility());
		// The repost box names the original author after a fixed prefix, and the board of the
		// reposted topic.
		assertEquals("Repost//@Alice:", text(repostTopic, "mc_forum_posts_repost_user_name"));
		assertEquals("Computers", text(repostTopic, "mc_forum_posts_repost_board_name"));
	}

	/** The activity the screen starts next, once its task has started it. */
	private Intent nextStarted(final PostsActivity activity) throws Exception {
		// A one-element array lets the lambda keep the intent it polled, since a lambda cannot
		// assign a local variable.
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the poll keeps the first
		// non-null one instead of asking again after the wait.
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Whether the server holds a row of the collection with these field values. */
	private boolean hasRow(String name, Object... fields) {
		// fields holds name/value pairs: fields[0] is a key and fields[1] its value, and so on; an
		// odd length throws ArrayIndexOutOfBoundsException.
		for (Map<String, Object> row : server.list(name)) {
			boolean match = true;
			for (int i = 0; i < fields.length; i += 2) {
				// Both sides go through String.valueOf, so the int 1 matches a stored 1L, and a
				// missing key matches only null or "null".
				match &= String.valueOf(row.get(fields[i])).equals(String.valueOf(fields[i + 1]));
			}
			// Returns at the first row whose pairs all match; with no pairs any row matches, and
			// an empty collection gives false.
			if (match) {
				return true;
			}
		}
		return false;
	}

	private void addRow(String name, Object... fields) {
		// Values are stored as given, so an int stays an Integer; hasRow's string comparison hides
		// the difference from server-written rows.
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < fields.length; i += 2) {
			row.put((String) fields[i], fields[i + 1]);
		}
		// The row goes into the list that server.list returns; the favourite test relies on this
		// to make the server see an existing favourite.
		server.list(name).add(row);
	}

	private int backgroundOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void favouriteAndUnfavouriteChangeTheServerAndTheIcon() throws Exception {
		login("alice@example.com", "alice123");
		PostsActivity activity = open(12, 2);
		final View favorite = find(row(activity, 0), "mc_forum_topic_favorite_btn");
		// icon28 is what the button shows for a topic not yet favourited, and icon27 once it is,
		// as the assertions below show.
		assertEquals(resource.getDrawableId("mc_forum_icon28"), backgroundOf(favorite));

		favorite.performClick();
		// The wait treats the button being enabled again as the sign that the server's answer has
		// been handled.
		await(() -> favorite.isEnabled());
		assertEquals("Added to your favourites.", ShadowToast.getTextOfLatestToast());
		// userId 1 is the logged-in user and topicId 2 the open topic.
		assertTrue(hasRow("favorites", "userId", 1, "topicId", 2));
		assertEquals(resource.getDrawableId("mc_forum_icon27"), backgroundOf(favorite));

		favorite.performClick();
		await(() -> favorite.isEnabled());
		assertEquals("Removed from your favourites.", ShadowToast.getTextOfLatestToast());
		assertTrue(!hasRow("favorites", "userId", 1, "topicId", 2));
		assertEquals(resource.getDrawableId("mc_forum_icon28"), backgroundOf(favorite));

		// the server holds it already: its error shows, the icon stays
		addRow("favorites", "userId", 1, "topicId", 2);
		favorite.performClick();
		await(() -> favorite.isEnabled());
		assertEquals("You have already done this.", ShadowToast.getTextOfLatestToast());
		// On the server's error the icon keeps its not-favourited state.
		assertEquals(resource.getDrawableId("mc_forum_icon28"), backgroundOf(favorite));
	}

	private String sharedText(Intent chooser) {
		// Sharing goes through a chooser: the shared text is in the intent wrapped under
		// EXTRA_INTENT, not on the chooser itself.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void shareSendsShortTextStraightAndElseTheLongPicture() throws Exception {
		PostsActivity chat = open(3, 6);
		find(detail(chat, "mc_forum_topic_content_layout"), "mc_forum_topic_share_btn").performClick();
		// This short topic's chooser is already recorded when the click returns. The longer topic
		// below needs nextStarted, because its share starts later from a task.
		assertEquals("#Chat topic 1#\nSmall talk number 1.", sharedText(shadowOf(chat).getNextStartedActivity()));

		PostsActivity phones = open(11, 1);
		find(detail(phones, "mc_forum_topic_content_layout"), "mc_forum_topic_share_btn").performClick();
		String shared = sharedText(nextStarted(phones));
		assertTrue(shared.startsWith("#Which phone should I buy?#\nMy old phone broke."));
		// A long text is shared with its long-picture url as the last line; the topic's id 1
		// appears in the path.
		assertTrue(shared.endsWith("\n" + server.baseUrl + "longpic/1"));

		// a reply with a picture
		find(row(phones, 3), "mc_forum_reply_share_btn").performClick();
		// A reply with a picture is also shared with a long-picture url, here numbered 2.
		assertTrue(sharedText(nextStarted(phones)).endsWith("\n" + server.baseUrl + "longpic/2"));
		// a short reply
		find(row(phones, 2), "mc_forum_reply_share_btn").performClick();
		// A short reply is shared with the topic title as the heading and the reply's own text
		// below it.
		assertEquals("#Which phone should I buy?#\nI agree with Alice.", sharedText(shadowOf(phones).getNextStartedActivity()));
	}

	private void clickDialogItem(String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		// Items match by toString, so the label must equal the item's text exactly; clickOnItem
		// runs the dialog's item listener. A missing label fails with the label in the message.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (items.getAdapter().getItem(i).toString().equals(label)) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	@Test
	public void replyOpensTheReplyScreenWhereTheReplyIsPostedUnlessRefusedOrClosed() throws Exception {
		login("carol@example.com", "carol123");
		final PostsActivity activity = open(11, 1);
		find(row(activity, 0), "mc_forum_topic_reply_btn").performClick();
		Intent toTopic = nextStarted(activity);
		assertEquals(ReplyTopicActivity.class.getName(), toTopic.getComponent().getClassName());
		// A reply to the topic itself carries toReplyId 0; a reply's own button carries that
		// reply's id, 1 below.
		assertEquals(0, toTopic.getLongExtra("toReplyId", -1));
		// postsUserList is the list of post authors handed to the reply screen; topic 1 yields
		// two.
		assertEquals(2, ((List<?>) toTopic.getSerializableExtra("postsUserList")).size());

		find(row(activity, 1), "mc_forum_reply_reply_btn").performClick();
		Intent toReply = nextStarted(activity);
		assertEquals(1, toReply.getLongExtra("toReplyId", -1));
		assertEquals(1, toReply.getLongExtra("topicId", -1));
		assertEquals(11, toReply.getLongExtra("boardId", -1));
		final ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class, toReply).setup().get();
		View replyView = reply.getWindow().getDecorView();
		((TextView) find(replyView, "mc_forum_content_edit")).setText("I will take the small one. [face6]");
		find(replyView, "mc_forum_mention_friend_btn").performClick();
		// Choosing a name in the mention dialog adds an @ mention to the reply's text, which the
		// posted reply below contains.
		clickDialogItem("Bob");
		find(replyView, "mc_forum_publish_btn").performClick();
		// The reply screen finishes only after publishing answers, so the wait on isFinishing
		// covers the server round trip.
		await(() -> reply.isFinishing());
		assertEquals("Your reply has been posted.", ShadowToast.getTextOfLatestToast());

		// A refresh reloads the list from the server, after which the new reply is the fifth item,
		// at position 4.
		activity.getRefreshContentDelegate().refreshContent();
		await(() -> adapter(activity).getCount() == 5);
		View posted = row(activity, 4);
		// The new reply answered reply 1, so it shows the same quote as the earlier reply to that
		// post.
		assertTrue(text(posted, "mc_forum_reply_quote_content_text").startsWith("Alice: Get the small one"));
		TextView postedText = (TextView) find(((ViewGroup) find(posted, "mc_forum_reply_content_layout")).getChildAt(0),
				"mc_forum_topic_info_text");
		assertTrue(postedText.getText().toString().contains("I will take the small one.")
				&& postedText.getText().toString().contains("@Bob"));
		// its face tag shows as the face
		assertEquals(1, ((Spanned) postedText.getText()).getSpans(0, postedText.length(), ImageSpan.class).length);

		PostsActivity news = open(4, 28);
		find(row(news, 0), "mc_forum_topic_reply_btn").performClick();
		// This refusal arrives later and is awaited, unlike the closed topic below, whose toast is
		// already shown when the click returns.
		awaitToast("You may not reply in this board.");

		PostsActivity closed = open(3, 5);
		find(row(closed, 0), "mc_forum_topic_reply_btn").performClick();
		assertEquals("This topic is closed: no more replies.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteOfAReplyOrTheTopicRemovesItOnTheServerAndRefreshes() throws Exception {
		login("alice@example.com", "alice123");
		final PostsActivity activity = open(11, 1);
		find(row(activity, 3), "mc_forum_reply_delete_btn").performClick();
		// The delete asks for confirmation first; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting sets the reply's status to 0 instead of removing it: the count stays 4, and
		// position 3 shows a placeholder text.
		await(() -> adapter(activity).getItem(3).getReply().getStatus() == 0);
		assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
		assertTrue(hasRow("replies", "replyId", 3, "status", 0));
		assertEquals("This post has been deleted.", text(row(activity, 3), "mc_forum_reply_content_text"));

		find(row(activity, 0), "mc_forum_topic_delete_btn").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wait covers both the screen's item and the server's row, since the toast is not
		// checked for the topic.
		await(() -> adapter(activity).getItem(0).getTopic().getStatus() == 0
				&& hasRow("topics", "topicId", 1, "status", 0));
		assertEquals("This post has been deleted.", text(row(activity, 0), "mc_forum_topic_title_text"));
	}

	/** Sends the report the intent opens, with the reason of that index and the text. */
	private void report(Intent intent, int reason, String text) throws Exception {
		assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
		final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
		View view = report.getWindow().getDecorView();
		((ViewGroup) find(view, "mc_forum_report_reason_box")).getChildAt(reason).performClick();
		((TextView) find(view, "mc_forum_report_detail_description_edit")).setText(text);
		find(view, "mc_forum_report_submit_btn").performClick();
		// The report screen finishes once the server has answered; only then is the toast checked.
		await(() -> report.isFinishing());
		assertEquals("Thank you, your report has been sent.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportOfATopicAReplyOrAUserReachesTheServer() throws Exception {
		login("carol@example.com", "carol123");
		PostsActivity activity = open(11, 1);
		find(row(activity, 0), "mc_forum_topic_more_btn").performClick();
		clickDialogItem("Report the post");
		report(shadowOf(activity).getNextStartedActivity(), 0, "");
		// reportType is 1 for the topic, 2 for a reply and 3 for a user, and oid is the id of that
		// topic, reply or user (here all 1); userId 3 is the logged-in reporter.
		assertTrue(hasRow("reports", "reportType", 1, "oid", 1, "reason", "Spam or advertising", "userId", 3));

		View alice = row(activity, 1);
		find(alice, "mc_forum_reply_more_btn").performClick();
		clickDialogItem("Report the post");
		report(shadowOf(activity).getNextStartedActivity(), 3, "");
		assertTrue(hasRow("reports", "reportType", 2, "oid", 1, "reason", "Off topic"));

		find(alice, "mc_forum_reply_more_btn").performClick();
		clickDialogItem("Report the user");
		report(shadowOf(activity).getNextStartedActivity(), 1, "Rude to me");
		assertTrue(hasRow("reports", "reportType", 3, "oid", 1, "reason", "Insults or harassment: Rude to me"));
	}

	/** Whether the poll of topic 3 holds the user's vote for the option. */
	private boolean hasVote(long userId, long itemId) {
		// Votes are stored inside topic 3's poll; ForumServer.num gives numbers that compare with
		// the long arguments whatever type the stored values have.
		Map<?, ?> poll = (Map<?, ?>) server.find("topics", "topicId", 3).get("poll");
		for (Object vote : (List<?>) poll.get("votes")) {
			if (ForumServer.num(((Map<?, ?>) vote).get("userId")) == userId
					&& ForumServer.num(((Map<?, ?>) vote).get("pollItemId")) == itemId) {
				return true;
			}
		}
		return false;
	}

	/** The check box of the poll option as the topic row shows it. */
	private CheckBox pollOption(PostsActivity activity, int index) {
		// Each child of the select layout is one option, holding its check box and its result
		// text.
		return (CheckBox) find(((ViewGroup) find(row(activity, 0), "mc_forum_poll_select_layout")).getChildAt(index),
				"mc_forum_poll_item");
	}

	private String pollResult(PostsActivity activity, int index) {
		return text(((ViewGroup) find(row(activity, 0), "mc_forum_poll_select_layout")).getChildAt(index),
				"mc_forum_poll_item_text");
	}

	@Test
	public void pollTakesOneOptionShowsTheResultsAndRemembersTheVoteADay() throws Exception {
		login("alice@example.com", "alice123");
		final PostsActivity activity = open(21, 3);
		View topic = detail(activity, "mc_forum_poll_select_layout");
		assertEquals(3, ((ViewGroup) find(topic, "mc_forum_poll_select_layout")).getChildCount());
		// Option labels are numbered from 1.
		assertEquals("1. Luigi's", pollOption(activity, 0).getText().toString());

		find(topic, "mc_froum_poll_submit_btn").performClick();
		// Submitting with nothing chosen only shows a toast; nothing is sent.
		assertEquals("Please choose an option.", ShadowToast.getTextOfLatestToast());
		pollOption(activity, 0).performClick();
		pollOption(activity, 1).performClick();
		// The row is looked up again for each step, since clicks may rebind the list's views.
		find(row(activity, 0), "mc_froum_poll_submit_btn").performClick();
		assertEquals("Please choose one option only.", ShadowToast.getTextOfLatestToast());

		// Clicking option 1 again unchecks it, leaving only option 0 chosen.
		pollOption(activity, 1).performClick();
		find(row(activity, 0), "mc_froum_poll_submit_btn").performClick();
		// The submit button disappears after a vote is accepted, which ends the wait.
		await(() -> find(row(activity, 0), "mc_froum_poll_submit_btn").getVisibility() == View.GONE);
		// The vote of user 1 is stored under pollItemId 1, for the single option left checked.
		assertTrue(hasVote(1, 1));
		// Each result is a share of all votes: 3 of 4 is 75%, 1 of 4 is 25%.
		assertEquals("Votes: 3 (75%)", pollResult(activity, 0));
		assertEquals("Votes: 1 (25%)", pollResult(activity, 1));
		long remembered = PollPostsDBUtil.getInstance(app).getposts(3, 1) - System.currentTimeMillis();
		// The stored time lies about a day, 86400000 ms, ahead of now; up to a minute is allowed
		// for the test's own run.
		assertTrue(remembered > 86400000L - 60000 && remembered <= 86400000L);
	}

	@Test
	public void aVoteTheServerKnowsShowsCheckedOnceTheDayIsOver() throws Exception {
		login("bob@example.com", "bob12345");
		long now = System.currentTimeMillis();
		// Both stored times are already in the past, so the screen shows the poll as open, with
		// the server's counts and the server's record of the vote.
		PollPostsDBUtil.getInstance(app).updatePosts(2, 3, now - 1000, now - 86400000L);
		final PostsActivity activity = open(21, 3);
		detail(activity, "mc_forum_poll_select_layout");
		assertEquals(View.VISIBLE, find(row(activity, 0), "mc_froum_poll_submit_btn").getVisibility());
		// 2 of 3 votes, shown rounded as 67%.
		assertEquals("Votes: 2 (67%)", pollResult(activity, 0));
		// Bob's option on the server is the one shown chosen
		assertTrue(pollOption(activity, 0).isChecked());
		assertTrue(!pollOption(activity, 1).isChecked());

		find(row(activity, 0), "mc_froum_poll_submit_btn").performClick();
		awaitToast("You have already done this.");
		// After the server's refusal the submit button stays enabled.
		assertTrue(find(row(activity, 0), "mc_froum_poll_submit_btn").isEnabled());
	}

	@Test
	public void userMenuFollowsMessagesVisitsHomeAndFiltersByAuthor() throws Exception {
		login("carol@example.com", "carol123");
		final PostsActivity activity = open(11, 1);
		find(row(activity, 0), "mc_forum_topic_user_img").performClick();
		clickDialogItem("Follow");
		awaitToast("You follow this user now.");
		// userId 3 is the logged-in user, who now follows user 2, the topic's author.
		assertTrue(hasRow("follows", "userId", 3, "followId", 2));

		find(row(activity, 0), "mc_forum_topic_user_img").performClick();
		clickDialogItem("Visit home");
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.brasanix.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity",
				home.getComponent().getClassName());
		// Visit home passes the author's id as userId.
		assertEquals(2, home.getLongExtra("userId", 0));

		find(row(activity, 1), "mc_forum_reply_user_img").performClick();
		clickDialogItem("Only this user's posts");
		// Filtering by the reply's author leaves two items, and the item at position 1 is that
		// author's reply.
		await(() -> adapter(activity).getCount() == 2);
		assertEquals(1, adapter(activity).getItem(1).getReply().getReplyUserId());
		find(row(activity, 1), "mc_forum_reply_user_img").performClick();
		clickDialogItem("All posts");
		// All posts restores the full list of four.
		await(() -> adapter(activity).getCount() == 4);

		find(row(activity, 0), "mc_forum_topic_user_img").performClick();
		clickDialogItem("Send a message");
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(MsgChatRoomFragmentActivity.class.getName(), chat.getComponent().getClassName());
		final MsgChatRoomFragmentActivity chatRoom = Robolectric.buildActivity(MsgChatRoomFragmentActivity.class,
				chat).setup().get();
		View chatView = chatRoom.getWindow().getDecorView();
		((TextView) find(chatView, "mc_forum_msg_chat_room_edit")).setText("Hi Bob");
		find(chatView, "mc_forum_msg_chat_room_btn").performClick();
		final ListView messages = (ListView) find(chatView, "mc_forum_chat_room_listview");
		// The sent message appears as the chat room's single row once the server has stored it.
		await(() -> messages.getAdapter().getCount() == 1);
		assertTrue(hasRow("messages", "fromUserId", 3, "toUserId", 2, "content", "Hi Bob"));

		// Bob finds it among his conversations, and its row opens the chat with Carol
		login("bob@example.com", "bob12345");
		Intent list = new Intent(app, MsgChatRoomFragmentActivity.class);
		// msgFragmentID 0 opens the conversation list in the same activity class, not a chat room.
		list.putExtra("msgFragmentID", 0);
		MsgChatRoomFragmentActivity conversations = Robolectric.buildActivity(MsgChatRoomFragmentActivity.class,
				list).setup().get();
		final ListView rows = (ListView) conversations.findViewById(resource.getViewId("mc_forum_chat_room_listview"));
		await(() -> rows.getAdapter().getCount() > 0);
		View carol = rows.getAdapter().getView(0, null, rows);
		assertEquals("Carol", text(carol, "mc_forum_msg_user_name_text"));
		// The unread count is 1 for the single message just sent.
		assertEquals("1", text(carol, "mc_forum_new_msg_count_text"));
		// Clicking the row opens a chat room whose chatUserId is the sender, user 3.
		rows.performItemClick(carol, 0, 0);
		Intent withCarol = shadowOf(conversations).getNextStartedActivity();
		assertEquals(3, withCarol.getLongExtra("chatUserId", 0));
		MsgChatRoomFragmentActivity room = Robolectric.buildActivity(MsgChatRoomFragmentActivity.class,
				withCarol).setup().get();
		final ListView chatRows = (ListView) room.findViewById(resource.getViewId("mc_forum_chat_room_listview"));
		await(() -> chatRows.getAdapter().getCount() == 1);
		assertEquals("Hi Bob", text(chatRows.getAdapter().getView(0, null, chatRows), "mc_forum_chat_user_content_text"));
	}
}
