/*
 * Lets the user write a reply to a topic or a post, optionally mentioning users taken from the
 * posts' authors, and sends it in the background. initData reads the target ids and the user list
 * from the Intent. The mention button offers that list in a dialog and collects each chosen user
 * once into mentionedFriends, echoing the user in mentionedText. The send button checks that the
 * text is not blank, disables itself and starts ReplyTask, which builds the content JSON with the
 * mentions and calls replyTopic. A null result is success and closes the screen; any other string
 * is an error code, shown as a warning.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies to a topic (toReplyId its first post) or to one of its replies, quoting it when
 * isQuoteTopic; friends from the posts' users (postsUserList) can be mentioned.
 */
public class ReplyTopicActivity extends BaseActivity {

	private long boardId;
	private long topicId;
	private long toReplyId;
	private boolean isQuoteTopic;
	/**
	 * Never null after initData; the mention dialog lists these users in this order.
	 */
	private List<UserInfoModel> postsUserList;
	/**
	 * Holds each chosen user once, in the order chosen, and is read by ReplyTask on its worker
	 * thread.
	 */
	private List<UserInfoModel> mentionedFriends;
	private Button backBtn;
	private Button sendBtn;
	private Button mentionBtn;
	private EditText contentEdit;
	private TextView mentionedText;

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		boardId = getIntent().getLongExtra(BOARD_ID, 0);
		topicId = getIntent().getLongExtra(TOPIC_ID, 0);
		toReplyId = getIntent().getLongExtra(TO_REPLYID, 0);
		isQuoteTopic = getIntent().getBooleanExtra(IS_QUOTE_TOPIC, false);
		postsUserList = (List<UserInfoModel>) getIntent().getSerializableExtra(POSTS_USER_LIST);
		// A missing extra becomes an empty list, so the mention dialog opens with no names instead
		// of failing.
		if (postsUserList == null) {
			postsUserList = new ArrayList<UserInfoModel>();
		}
		mentionedFriends = new ArrayList<UserInfoModel>();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_reply_topic_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		sendBtn = (Button) findViewById(resource.getViewId("mc_forum_publish_btn"));
		mentionBtn = (Button) findViewById(resource.getViewId("mc_forum_mention_friend_btn"));
		contentEdit = (EditText) findViewById(resource.getViewId("mc_forum_content_edit"));
		mentionedText = (TextView) findViewById(resource.getViewId("mc_forum_mention_friends_text"));
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		mentionBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rebuilt on each click so that names[i] is postsUserList.get(i); the dialog's
				// which is then used as the index into the list.
				final String[] names = new String[postsUserList.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = postsUserList.get(i).getNickname();
				}
				new AlertDialog.Builder(ReplyTopicActivity.this)
						.setTitle(resource.getStringId("mc_forum_posts_mention_friend"))
						.setItems(names, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								UserInfoModel friend = postsUserList.get(which);
								// contains relies on UserInfoModel's equals; when it finds a
								// match, the pick adds nothing and appends no second @name.
								if (!mentionedFriends.contains(friend)) {
									mentionedFriends.add(friend);
									mentionedText.append("@" + friend.getNickname() + " ");
								}
							}
						}).show();
			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed, so text made only of spaces counts as empty.
				String content = contentEdit.getText().toString().trim();
				if (StringUtil.isEmpty(content)) {
					warnMessageById("mc_forum_warn_reply");
				} else {
					// Stays disabled until the task ends, so one tap sends one reply.
					sendBtn.setEnabled(false);
					new ReplyTask().execute(content);
				}
			}
		});
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}

	private class ReplyTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			PostsService postsService = new PostsServiceImpl(ReplyTopicActivity.this);
			// params[0] is the trimmed text; the mentioned users go into the same JSON.
			String contentJson = postsService.createPublishTopicJson(params[0], "ß", "á", mentionedFriends);
			// The trailing arguments are the same for every reply; onPostExecute treats a null
			// return as success.
			return postsService.replyTopic(boardId, topicId, toReplyId, isQuoteTopic, contentJson, 0, 0,
					null, false, "");
		}

		@Override
		protected void onPostExecute(String result) {
			// Enabled again before either branch, so after an error the user can resend.
			sendBtn.setEnabled(true);
			if (result != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(ReplyTopicActivity.this, result));
			} else {
				warnMessageById("mc_forum_reply_succ");
				finish();
			}
		}
	}
}
