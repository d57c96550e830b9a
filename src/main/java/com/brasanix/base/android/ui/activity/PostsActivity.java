/*
 * Shows a topic and its replies one page at a time. goToPage starts ObtainPostsTask. When the task
 * succeeds it updates the list, the pager and the adapter, then requests the page's ads, which
 * reach the adapter as a map under key 1. authorId, switched through the user menu, limits every
 * later request to one author. Pull to refresh and the refresh delegate reload the page the pager
 * is on.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.ui.activity.adapter.PostsListAdapter;
import com.brasanix.base.android.ui.activity.delegate.GoToPageDelegate;
import com.brasanix.base.android.ui.activity.delegate.RefreshContentDelegate;
import com.brasanix.base.android.ui.activity.view.MCFooterPagerBar;
import com.brasanix.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A topic's posts: the topic and its replies page by page (PostsListAdapter), pull to refresh,
 * and the author-only view the adapter's user menu asks for.
 */
public class PostsActivity extends BaseActivity implements GoToPageDelegate,
		PostsListAdapter.UserPostsClickListener {

	private long boardId;
	private String boardName;
	private long topicId;
	private String thumbnailBaseUrl;
	private String thumbnailUrl;
	private int topicType;
	/** The author whose posts alone are shown; 0 = all posts. */
	private long authorId = 0;
	/**
	 * Passed both to the posts request and to the adapter, so both count rows in the same page
	 * size.
	 */
	private int pageSize = DEFAULT_PAGE_SIZE;
	private List<PostsModel> postsList;
	private PostsListAdapter adapter;
	private MCAdHelper mcAdHelper;
	private PullToRefreshListView listView;
	private MCFooterPagerBar pagerBar;
	private Button backBtn;
	private TextView titleText;

	/**
	 * Handed out through getRefreshContentDelegate; it reloads the page the pager is on instead of
	 * going back to page 1.
	 */
	private RefreshContentDelegate refreshContentDelegate = new RefreshContentDelegate() {

		public void refreshContent() {
			pagerBar.goToPage(pagerBar.getCurrentPage());
		}
	};

	@Override
	protected void initData() {
		boardId = getIntent().getLongExtra(BOARD_ID, 0);
		boardName = getIntent().getStringExtra(BOARD_NAME);
		topicId = getIntent().getLongExtra(TOPIC_ID, 0);
		thumbnailBaseUrl = getIntent().getStringExtra(BASE_URL);
		thumbnailUrl = getIntent().getStringExtra(THUMBNAIL_IMAGE_URL);
		topicType = getIntent().getIntExtra(TOPIC_TYPE, 0);
		postsList = new ArrayList<PostsModel>();
		mcAdHelper = new MCAdHelper(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_posts_list_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		titleText = (TextView) findViewById(resource.getViewId("mc_forum_title_text"));
		listView = (PullToRefreshListView) findViewById(resource.getViewId("mc_forum_lv"));
		titleText.setText(boardName);
		pagerBar = new MCFooterPagerBar(this, this);
		// The pager is a footer of the list and stays hidden until a load finds more than one
		// page.
		listView.addFooterView(pagerBar.getView());
		pagerBar.getView().setVisibility(View.GONE);

		LayoutInflater inflater = LayoutInflater.from(this);
		adapter = new PostsListAdapter(this, postsList, boardId, boardName, thumbnailBaseUrl,
				thumbnailUrl, mHandler, inflater, mcAdHelper, pageSize, topicType,
				asyncTaskLoaderImage);
		adapter.setUserPostsClickListener(this);
		listView.setAdapter(adapter);
		listView.removeFooterLayout();
		// The first page is requested once the adapter is in place.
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
				refreshContentDelegate.refreshContent();
			}
		});
	}

	public void goToPage(int page) {
		listView.onRefreshWithOutListener();
		new ObtainPostsTask().execute(page);
	}

	/**
	 * The adapter's user menu: the first choice shows the user's posts alone (state 3), the next
	 * all posts again (state 1).
	 */
	public void onUserPostsClick(long userId) {
		// Example: in state 1, a click on user 42 sets authorId to 42 and the state to 3; any
		// other state, 3 included, goes back to all posts.
		if (adapter.getPostsState() == 1) {
			authorId = userId;
			adapter.setPostsState(3);
		} else {
			authorId = 0;
			adapter.setPostsState(1);
		}
		// Goes back to page 1, since the filtered list has different pages than the full one.
		pagerBar.goToPage(1);
	}

	public RefreshContentDelegate getRefreshContentDelegate() {
		return refreshContentDelegate;
	}

	/** The users of the posts shown, but the logged-in user: the friends a reply can mention. */
	public List<UserInfoModel> getPostsUserList() {
		// The logged-in user is left out so they cannot mention themselves. userIds keeps each
		// user once, in the order of their first post.
		long currentUserId = new UserServiceImpl(this).getLoginUserId();
		List<Long> userIds = new ArrayList<Long>();
		ArrayList<UserInfoModel> userList = new ArrayList<UserInfoModel>();
		for (PostsModel posts : postsList) {
			long userId;
			String nickname;
			// Post type 1 is the topic, whose user fields differ from a reply's; every other type
			// is read as a reply.
			if (posts.getPostType() == 1) {
				TopicModel topic = posts.getTopic();
				userId = topic.getUserId();
				nickname = topic.getUserNickName();
			} else {
				ReplyModel reply = posts.getReply();
				userId = reply.getReplyUserId();
				nickname = reply.getUserNickName();
			}
			// Example: posts by users 7, 9 and 7 plus the logged-in user 5 give users 7 and 9.
			if (userId != currentUserId && !userIds.contains(userId)) {
				userIds.add(userId);
				UserInfoModel user = new UserInfoModel();
				user.setUserId(userId);
				user.setNickname(nickname);
				userList.add(user);
			}
		}
		return userList;
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		// the icons as the adapter loads them
		List<String> urls = new ArrayList<String>();
		// The 100x100 form matches the URLs the adapter requested, so the recycled entries are the
		// ones actually cached.
		for (String url : adapter.getAllUserIconURL(postsList)) {
			urls.add(AsyncTaskLoaderImage.formatUrl(url, "100x100"));
		}
		return urls;
	}

	private class ObtainPostsTask extends AsyncTask<Integer, Void, List<PostsModel>> {

		@Override
		protected List<PostsModel> doInBackground(Integer... params) {
			PostsService postsService = new PostsServiceImpl(PostsActivity.this);
			return postsService.getPostsList(boardId, topicId, authorId, params[0], pageSize);
		}

		@Override
		protected void onPostExecute(List<PostsModel> result) {
			// Runs first, so the refresh indicator stops whether the load worked or not.
			listView.onRefreshComplete();
			// the list always starts with the topic, which carries a failure's error code
			if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(PostsActivity.this,
						result.get(0).getErrorCode()));
			} else {
				// The whole list is replaced, never appended to, because each task fetches exactly
				// one page.
				postsList = result;
				// The first entry also carries the total count, which the pager turns into pages;
				// the pager is shown only when there is more than one.
				pagerBar.updatePagerInfo(result.get(0).getTotalNum(), pageSize);
				pagerBar.getView().setVisibility(pagerBar.getTotalPage() > 1 ? View.VISIBLE : View.GONE);
				adapter.setPostsList(postsList);
				adapter.notifyDataSetChanged();
				// Ads are fetched after every successful load, so a page change or a refresh also
				// renews them.
				getAdData();
			}
		}
	}

	/** The ads of the topic's place and of the replies' three places, which the adapter shows. */
	private void getAdData() {
		// Both base positions come from string resources parsed to int; for example,
		// mc_forum_posts_position "10" gives reply positions 10, 11 and 12.
		int mainPostsPosition = new Integer(resource.getString("mc_forum_main_posts_position"));
		int postsPosition = new Integer(resource.getString("mc_forum_posts_position"));
		List<Integer> positions = new ArrayList<Integer>();
		positions.add(mainPostsPosition);
		// Three equals AD_NUM, the number of places per page that setAdapterHolder can fill.
		for (int i = 0; i < 3; i++) {
			positions.add(postsPosition + i);
		}
		// toString() serves as the screen tag for this activity instance.
		MCAdExhibitionHelper.getAdData(this, toString(), true, positions, mcAdHelper, null,
				new MCAdGetViewDelegate() {
					public void updateMCAdView(List<AdModel> result) {
						HashMap<Integer, List<AdModel>> adHashMap = new HashMap<Integer, List<AdModel>>();
						// All ads go under key 1 as one list covering the topic and reply
						// positions; setAdViewBox later picks each ad by its position.
						adHashMap.put(1, result);
						// Redraws the rows already on screen so they pick up their ads.
						adapter.setAdHashMap(adHashMap);
						adapter.notifyDataSetChanged();
					}
				}, appKey);
	}
}
