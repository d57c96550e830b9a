/*
 * Shows the logged-in user's notices of one kind in a list and opens a notice's topic when its row
 * is tapped. initData reads the kind and starts with an empty list. initViews sets the title for
 * that kind, binds the adapter and starts LoadNoticeTask, which fetches the notices off the main
 * thread. The task swaps in the new list and has the adapter redraw. The adapter and the row click
 * both read the outer noticeList field, so a tapped position always maps to the row on screen. An
 * empty result, or one whose first element carries an error code, leaves the list empty and shows
 * a warning.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.NoticeModel;
import com.brasanix.forum.android.service.impl.MessageServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of the logged-in user, told by the extra NOTICE_TYPE: 0 the replies to his posts, 1
 * the posts that mention him. A row opens its topic's posts.
 */
public class PostsNoticeListActivity extends BaseActivity {

	/**
	 * Intent extra key for the notice kind; a missing extra reads as 0, the replies.
	 */
	public static final String NOTICE_TYPE = "noticeType";

	private int noticeType;
	private List<NoticeModel> noticeList;
	private NoticeAdapter adapter;
	private Button backBtn;
	private TextView titleText;
	private ListView listView;

	@Override
	protected void initData() {
		noticeType = getIntent().getIntExtra(NOTICE_TYPE, 0);
		// Starts empty so the adapter can count zero rows before the task returns.
		noticeList = new ArrayList<NoticeModel>();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_posts_notice_list_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		titleText = (TextView) findViewById(resource.getViewId("mc_forum_title_text"));
		listView = (ListView) findViewById(resource.getViewId("mc_forum_lv"));
		// Any kind other than 0 gets the mention title, though the kind itself is passed to the
		// service unchanged.
		titleText.setText(resource.getString(noticeType == 0 ? "mc_forum_posts_notices" : "mc_forum_posts_at_notices"));
		adapter = new NoticeAdapter();
		listView.setAdapter(adapter);
		// Started last, after the adapter is set, because onPostExecute calls notifyDataSetChanged
		// on it.
		new LoadNoticeTask().execute();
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
				// Reads the same list the adapter shows, so position picks the tapped notice.
				NoticeModel notice = noticeList.get(position);
				Intent intent = new Intent(PostsNoticeListActivity.this, PostsActivity.class);
				intent.putExtra(BOARD_ID, notice.getBoardId());
				intent.putExtra(BOARD_NAME, notice.getBoardName());
				intent.putExtra(TOPIC_ID, notice.getTopicId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}

	private class LoadNoticeTask extends AsyncTask<Void, Void, List<NoticeModel>> {

		@Override
		protected List<NoticeModel> doInBackground(Void... params) {
			// Runs on a worker thread and reads noticeType, which initData set before the task
			// started.
			return new MessageServiceImpl(PostsNoticeListActivity.this).getNoticeList(noticeType);
		}

		@Override
		protected void onPostExecute(List<NoticeModel> result) {
			// An empty list means there are no notices; a failure comes back as a list whose first
			// element carries an error code.
			if (result.isEmpty()) {
				warnMessageById("mc_forum_no_data");
			} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(PostsNoticeListActivity.this,
						result.get(0).getErrorCode()));
			} else {
				// The list is replaced, not appended to, and the adapter sees the new rows only
				// after notifyDataSetChanged.
				noticeList = result;
				adapter.notifyDataSetChanged();
			}
		}
	}

	/** Each notice: the topic's title, who wrote, when, and what. */
	private class NoticeAdapter extends BaseAdapter {

		public int getCount() {
			return noticeList.size();
		}

		public NoticeModel getItem(int position) {
			return noticeList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			NoticeModel notice = getItem(position);
			// Only a missing row is inflated; every text is set on each call, so a reused row
			// shows nothing of its last notice.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(resource.getLayoutId("mc_forum_posts_notice_item"), null);
			}
			((TextView) convertView.findViewById(resource.getViewId("mc_forum_notice_subject_text")))
					.setText(notice.getTitle());
			((TextView) convertView.findViewById(resource.getViewId("mc_forum_notice_user_text")))
					.setText(notice.getNickname());
			((TextView) convertView.findViewById(resource.getViewId("mc_forum_notice_time_text")))
					.setText(DateUtil.getFormatTimeByYear(notice.getTime()));
			((TextView) convertView.findViewById(resource.getViewId("mc_forum_notice_content_text")))
					.setText(notice.getContent());
			return convertView;
		}
	}
}
