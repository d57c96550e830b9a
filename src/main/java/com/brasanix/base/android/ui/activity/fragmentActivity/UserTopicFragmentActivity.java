/*
 * Pages through a user's topics. MCFooterPagerBar keeps the current page and calls back into
 * goToPage, which starts UserTopicTask for that page. The task's result replaces the adapter's
 * list and resizes the pager from the total carried in the first topic. Pull-to-refresh reloads
 * the page the pager holds, so both paths go through the same goToPage.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.BaseActivity;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.android.ui.activity.delegate.GoToPageDelegate;
import com.brasanix.base.android.ui.activity.view.MCFooterPagerBar;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's topics page by page: extra USER_TOPIC tells which (USER_PUBLISH_TOPIC_ID published,
 * USER_REPLY_TOPIC_ID replied to, USER_FAVORITE_TOPIC_ID favourites) of the user USER_ID, named
 * USER_NICK_NAME in the title. A row opens the topic's posts.
 */
public class UserTopicFragmentActivity extends BaseActivity implements GoToPageDelegate {

	/** The titles, by the type's value. */
	private static final String[] TITLES = { "mc_forum_user_reply_list", "mc_forum_user_topic_list",
			"mc_forum_favorite_list" };

	private long userId;
	private int topicType;
	private String nickname;
	private List<TopicModel> topicList;
	private TopicListAdapter adapter;
	private PullToRefreshListView listView;
	private MCFooterPagerBar pagerBar;
	private Button backBtn;

	@Override
	protected void initData() {
		userId = getIntent().getLongExtra(USER_ID, 0);
		// Defaults to the published list; the value also indexes TITLES, so it must lie within
		// that array.
		topicType = getIntent().getIntExtra(USER_TOPIC, USER_PUBLISH_TOPIC_ID);
		nickname = getIntent().getStringExtra(USER_NICK_NAME);
		topicList = new ArrayList<TopicModel>();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_topic_fragment_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(getString(
				resource.getStringId(TITLES[topicType]), nickname));
		listView = (PullToRefreshListView) findViewById(resource.getViewId("mc_forum_lv"));
		pagerBar = new MCFooterPagerBar(this, this);
		// The footer is added before setAdapter, as older Android versions require of
		// addFooterView; it stays hidden until a page has loaded.
		listView.addFooterView(pagerBar.getView());
		pagerBar.getView().setVisibility(View.GONE);
		adapter = new TopicListAdapter(this, topicList, null, mHandler, LayoutInflater.from(this), null,
				DEFAULT_PAGE_SIZE, asyncTaskLoaderImage, 0, null, null);
		listView.setAdapter(adapter);
		listView.removeFooterLayout();
		// Loads the first page: the pager records page 1 and calls goToPage on this screen.
		pagerBar.goToPage(1);
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Reloads the page the pager holds, not always page 1.
				pagerBar.goToPage(pagerBar.getCurrentPage());
			}
		});
	}

	public void goToPage(int page) {
		// Puts the list into its refreshing state for this load; onRefreshComplete in
		// onPostExecute ends it whatever the outcome.
		listView.onRefreshWithOutListener();
		new UserTopicTask().execute(page);
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return recycleUrls;
	}

	private class UserTopicTask extends AsyncTask<Integer, Void, List<TopicModel>> {

		@Override
		protected List<TopicModel> doInBackground(Integer... params) {
			// params[0] is the page number handed on by the pager, counted from 1.
			return new PostsServiceImpl(UserTopicFragmentActivity.this).getUserTopicList(userId, topicType,
					params[0], DEFAULT_PAGE_SIZE);
		}

		@Override
		protected void onPostExecute(List<TopicModel> result) {
			// Called first, so the refreshing state also ends on empty and error results.
			listView.onRefreshComplete();
			if (result.isEmpty()) {
				warnMessageById("mc_forum_no_data");
			} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(UserTopicFragmentActivity.this,
						result.get(0).getErrorCode()));
			} else {
				// On empty or error results, the previous page's rows and pager stay as they were.
				topicList = result;
				pagerBar.getView().setVisibility(View.VISIBLE);
				// The total is read from the first topic and, with the page size, sets the page
				// count; e.g. 45 topics at 20 a page give 3.
				pagerBar.updatePagerInfo(result.get(0).getTotalNum(), DEFAULT_PAGE_SIZE);
				// The adapter holds its own list reference, so it is handed the new list before
				// being notified.
				adapter.setTopicList(topicList);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
