/*
 * Runs a topic search for the keyword from the Intent and shows the first page of results with the
 * shared topic row adapter. initViews shows the keyword as the title, builds the adapter over an
 * empty list and starts SearchTopicTask, which asks for page 1 of DEFAULT_PAGE_SIZE topics. On
 * success the result is handed to the adapter, which holds its own reference to the list, before
 * it redraws.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics whose title or text holds the keyword (extra KEY_WORD), opened from the search field
 * of the topic list.
 */
public class SearchTopicListActivity extends BaseActivity {

	private String keyword;
	private List<TopicModel> topicList;
	private TopicListAdapter adapter;
	private Button backBtn;

	@Override
	protected void initData() {
		keyword = getIntent().getStringExtra(KEY_WORD);
		topicList = new ArrayList<TopicModel>();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_search_topic_list_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(keyword);
		ListView listView = (ListView) findViewById(resource.getViewId("mc_forum_lv"));
		// Passes no board name, ad helper, ad delegate or fragment, and ad position 0; this screen
		// never calls setAdHashMap, so no ads are drawn.
		adapter = new TopicListAdapter(this, topicList, null, mHandler, LayoutInflater.from(this), null,
				DEFAULT_PAGE_SIZE, asyncTaskLoaderImage, 0, null, null);
		listView.setAdapter(adapter);
		new SearchTopicTask().execute();
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		// Returns the inherited recycleUrls rather than null; this screen loads thumbnails through
		// asyncTaskLoaderImage.
		return recycleUrls;
	}

	private class SearchTopicTask extends AsyncTask<Void, Void, List<TopicModel>> {

		@Override
		protected List<TopicModel> doInBackground(Void... params) {
			return new PostsServiceImpl(SearchTopicListActivity.this).getSearchTopicList(keyword, 1,
					DEFAULT_PAGE_SIZE);
		}

		@Override
		protected void onPostExecute(List<TopicModel> result) {
			// An empty result means nothing matched; a failure comes back as a first element that
			// carries an error code.
			if (result.isEmpty()) {
				warnMessageById("mc_forum_no_search_topic");
			} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(SearchTopicListActivity.this,
						result.get(0).getErrorCode()));
			} else {
				topicList = result;
				// The adapter still holds the empty list it got in its constructor; assigning
				// topicList alone would not change what it shows.
				adapter.setTopicList(topicList);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
