/*
 * Runs one of two modes chosen once from the intent, a conversation list or a chat with one user,
 * sharing the layout, the list and the adapter. LoadMessageTask fetches the mode's list in the
 * background and swaps it into messageList, which the adapter reads directly. In chat mode the
 * send button starts SendMessageTask; on success the input is cleared and the whole list is loaded
 * again rather than the message being appended. Tapping a conversation opens a new instance of
 * this activity in chat mode for that user.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.BaseActivity;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.ChatMessageModel;
import com.brasanix.forum.android.service.MessageService;
import com.brasanix.forum.android.service.impl.MessageServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Private messages: started with MSG_FRAGMENT_ID = MSG_USER_LIST_ID the list of the logged-in
 * user's conversations (a row opens its chat); else the chat room with chatUserId, where a
 * message is typed and sent.
 */
public class MsgChatRoomFragmentActivity extends BaseActivity {

	private int fragmentId;
	private long chatUserId;
	private String chatUserNickname;
	private List<ChatMessageModel> messageList;
	private MessageAdapter adapter;
	private Button backBtn;
	private TextView titleText;
	private ListView listView;
	private LinearLayout inputBox;
	private EditText contentEdit;
	private Button sendBtn;

	@Override
	protected void initData() {
		// Defaults to the chat room, so only an explicit MSG_USER_LIST_ID gives the list.
		fragmentId = getIntent().getIntExtra(MSG_FRAGMENT_ID, MSG_CHAT_ROOM_ID);
		// 0 when absent; list mode loads without it.
		chatUserId = getIntent().getLongExtra(CHAT_USER_ID, 0);
		chatUserNickname = getIntent().getStringExtra(CHAT_USER_NICKNAME);
		messageList = new ArrayList<ChatMessageModel>();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_msg_chat_room_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		titleText = (TextView) findViewById(resource.getViewId("mc_forum_title_text"));
		listView = (ListView) findViewById(resource.getViewId("mc_forum_chat_room_listview"));
		inputBox = (LinearLayout) findViewById(resource.getViewId("mc_forum_chat_input_box"));
		contentEdit = (EditText) findViewById(resource.getViewId("mc_forum_msg_chat_room_edit"));
		sendBtn = (Button) findViewById(resource.getViewId("mc_forum_msg_chat_room_btn"));
		// The adapter reads messageList on each call, so replacing that field and notifying is
		// enough to redraw.
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		if (fragmentId == MSG_USER_LIST_ID) {
			titleText.setText(resource.getString("mc_forum_msg_user_title"));
			// The list mode hides the input, so sending is only reachable in a chat.
			inputBox.setVisibility(View.GONE);
		} else {
			titleText.setText(chatUserNickname);
		}
		// Loading starts as soon as the views exist; until it ends the list shows the empty
		// initial list.
		new LoadMessageTask().execute();
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (fragmentId == MSG_USER_LIST_ID) {
					ChatMessageModel conversation = messageList.get(position);
					// The new intent carries no MSG_FRAGMENT_ID, so the opened screen falls back
					// to chat mode.
					Intent intent = new Intent(MsgChatRoomFragmentActivity.this, MsgChatRoomFragmentActivity.class);
					intent.putExtra(CHAT_USER_ID, conversation.getUserId());
					intent.putExtra(CHAT_USER_NICKNAME, conversation.getNickname());
					startActivity(intent);
				}
			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed first, so a message of only spaces is refused like an empty one.
				String content = contentEdit.getText().toString().trim();
				if (StringUtil.isEmpty(content)) {
					warnMessageById("mc_forum_msg_chat_room_len_error");
				} else {
					// Disabled until SendMessageTask finishes, so a second tap cannot send the
					// same text twice; it is enabled again on both outcomes.
					sendBtn.setEnabled(false);
					new SendMessageTask().execute(content);
				}
			}
		});
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}

	private class LoadMessageTask extends AsyncTask<Void, Void, List<ChatMessageModel>> {

		@Override
		protected List<ChatMessageModel> doInBackground(Void... params) {
			MessageService messageService = new MessageServiceImpl(MsgChatRoomFragmentActivity.this);
			return fragmentId == MSG_USER_LIST_ID ? messageService.getConversationList()
					: messageService.getChatMessageList(chatUserId);
		}

		@Override
		protected void onPostExecute(List<ChatMessageModel> result) {
			// An error comes back as the first element carrying an error code; an empty list
			// counts as success and shows nothing.
			if (!result.isEmpty() && !StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(MsgChatRoomFragmentActivity.this,
						result.get(0).getErrorCode()));
			} else {
				messageList = result;
				adapter.notifyDataSetChanged();
				// Scrolls to the last entry so the end of the list is in view after each load.
				listView.setSelection(messageList.size() - 1);
			}
		}
	}

	private class SendMessageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return new MessageServiceImpl(MsgChatRoomFragmentActivity.this).sendMessage(chatUserId, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			sendBtn.setEnabled(true);
			// Null means sent; any other value is an error code and the typed text stays in the
			// box.
			if (result != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(MsgChatRoomFragmentActivity.this, result));
			} else {
				contentEdit.setText("");
				new LoadMessageTask().execute();
			}
		}
	}

	/** The conversations (nickname, last message, unread count) or the chat's messages. */
	private class MessageAdapter extends BaseAdapter {

		public int getCount() {
			return messageList.size();
		}

		public ChatMessageModel getItem(int position) {
			return messageList.get(position);
		}

		/**
		 * Ids are positions, since the models are not given a stable id here.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ChatMessageModel model = getItem(position);
			// Each instance stays in one mode, so a recycled convertView always came from the same
			// layout.
			if (fragmentId == MSG_USER_LIST_ID) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(resource.getLayoutId("mc_forum_msg_user_item"), null);
				}
				((TextView) convertView.findViewById(resource.getViewId("mc_forum_msg_user_name_text")))
						.setText(model.getNickname());
				((TextView) convertView.findViewById(resource.getViewId("mc_forum_chat_user_content_text")))
						.setText(model.getContent());
				TextView countText = (TextView) convertView.findViewById(resource.getViewId("mc_forum_new_msg_count_text"));
				countText.setText(String.valueOf(model.getUnreadNum()));
				// The unread count is hidden when it is 0 or less.
				countText.setVisibility(model.getUnreadNum() > 0 ? View.VISIBLE : View.GONE);
			} else {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(resource.getLayoutId("mc_forum_msg_chat_user_item"), null);
				}
				// the other user's messages on the left, one's own on the right
				((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_chat_room_box")))
						.setGravity(model.getFromUserId() == chatUserId ? Gravity.LEFT : Gravity.RIGHT);
				((TextView) convertView.findViewById(resource.getViewId("mc_forum_chat_user_content_text")))
						.setText(model.getContent());
				((TextView) convertView.findViewById(resource.getViewId("mc_forum_chat_user_time_text")))
						.setText(DateUtil.getFormatTimeByYear(model.getTime()));
			}
			return convertView;
		}
	}
}
