/*
 * Loads one announcement and shows its author, icon, title, start date and content items. initData
 * reads the ids from the Intent, sets up postsService and picks a title from a resource.
 * onRefresh, called right after super.onCreate, starts ObtainAnnounceDetailTask with boardId and
 * announceId. The task fetches an AnnoModel in doInBackground and, in onPostExecute, either shows
 * a toast or stores the model in annoModel and fills the views and list adapter. The share button
 * and getRecycledImgUrls both read what that load stored, so they do nothing useful until a load
 * has succeeded.
 */
package com.brasanix.base.android.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.PostsDetailAdapter;
import com.brasanix.base.android.ui.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AnnounceActivity extends BaseActivity {
	public static final String TAG = "AnnounceActivity";
	private Button backBtn;
	private Button shareAnnounceBtn;
	private TextView boardNameBtn;
	private ImageView annoAuthorIconImg;
	private ImageView annoAuthorRoleImg;
	private ListView announceContentListView;

	private TextView annoAuthorNameText, annoTitleText, annoStartDateText;
	private RelativeLayout showAnnounceDetailLayout;

	/**
	 * Null until a load succeeds, then the loaded model's content list, shared with the adapter.
	 */
	private List<TopicContentModel> annoContentList;
	private PostsDetailAdapter annoContentAdapter;
	private ArrayList<RichImageModel> richImageModelList;
	/**
	 * Both are 0 when the Intent lacks the extra, because getLongExtra is given 0 as its default.
	 */
	private long announceId, boardId;
	private AnnoModel annoModel;

	private String boardName = "";
	private PostsService postsService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fetch starts as soon as the activity is created.
		onRefresh();

	}

	@Override
	protected List<String> getRecycledImgUrls() {
		List<String> imgurls = new ArrayList<String>();
		// Returns an empty list, not null, before any content has loaded.
		if (annoContentList!=null && annoContentList.size() > 0) {
			for (TopicContentModel topicContent : annoContentList) {
				if (topicContent.getType() == 1) {
					imgurls.add(AsyncTaskLoaderImage.formatUrl(topicContent.getBaseUrl()+topicContent.getInfor(),"320x480"));
				}
			}
		}
		return imgurls;
	}

	@Override
	protected void initData() {
		postsService = new PostsServiceImpl(this);
		boardName = getIntent().getStringExtra("boardName");
		announceId = getIntent().getLongExtra("announceId", 0);
		boardId = getIntent().getLongExtra("boardId", 0);
		// The title depends only on boardId: 0 gives the general announcement title, and any other
		// id gives the board announcement title.
		if (boardId == 0) {
			boardName = getString(resource
					.getStringId("mc_forum_announce_detail"));
		} else {
			boardName = getString(resource
					.getStringId("mc_forum_board_announce_detail"));
		}

	}

	@Override
	protected void initViews() {

		setContentView(resource.getLayoutId("mc_forum_announce_list_activity"));

		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		shareAnnounceBtn = (Button) findViewById(resource
				.getViewId("mc_forum_share_announce_btn"));
		boardNameBtn = (TextView) findViewById(resource
				.getViewId("mc_forum_board_name_btn"));
		annoAuthorIconImg = (ImageView) findViewById(resource
				.getViewId("mc_forum_announce_author_img"));
		annoAuthorRoleImg = (ImageView) findViewById(resource
				.getViewId("mc_forum_role_img"));
		announceContentListView = (ListView) findViewById(resource
				.getViewId("mc_forum_anno_content_list"));

		annoAuthorNameText = (TextView) findViewById(resource
				.getViewId("mc_forum_announce_author_text"));

		annoTitleText = (TextView) findViewById(resource
				.getViewId("mc_forum_announce_title_text"));

		annoStartDateText = (TextView) findViewById(resource
				.getViewId("mc_forum_announce_start_date_text"));

		showAnnounceDetailLayout = (RelativeLayout) findViewById(resource
				.getViewId("mc_forum_show_announce_detail_layout"));

		boardNameBtn.setText(boardName);
		// Disabled, so the title only displays text and does not react to taps.
		boardNameBtn.setEnabled(false);
	}

	@Override
	protected void initWidgetActions() {

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		shareAnnounceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String shareContent;
				// Nothing is shared until an announcement with at least one content item has loaded.
				// Only the first item is shared, cut to SHARE_CONTENT_LENGTH characters: a
				// 100-character text shares its first 70.
				if (annoModel == null || annoModel.getTopicContentList().isEmpty()) {
					return;
				}
				if (annoModel.getTopicContentList().get(0).getInfor().length() <= MCConstant.SHARE_CONTENT_LENGTH) {
					shareContent = annoModel.getTopicContentList().get(0)
							.getInfor();
				} else {
					shareContent = annoModel.getTopicContentList().get(0)
							.getInfor().substring(0,
									MCConstant.SHARE_CONTENT_LENGTH);
				}
				// Wraps the title in # marks and puts the clipped text on the next line, so title
				// "T" gives "#T#\n" followed by the text; the other two arguments are passed
				// empty.
				MCForumLaunchShareHelper.shareContent(
						"#" + annoModel.getTitle() + "#\n" + shareContent, "",
						"", AnnounceActivity.this);
			}
		});
	}

	public void onRefresh() {
		// boardId goes first and announceId second, and doInBackground reads them back by that
		// position.
		new ObtainAnnounceDetailTask().execute(boardId, announceId);
	}

	private class ObtainAnnounceDetailTask extends
			AsyncTask<Long, Void, AnnoModel> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected AnnoModel doInBackground(Long... params) {
			long boardId = params[0];
			long announceId = params[1];
			// Runs on a background thread; all view updates wait for onPostExecute.
			return postsService.getAnnoDetail(boardId, announceId);
		}

		@Override
		protected void onPostExecute(AnnoModel result) {

			// Three outcomes: a null result shows the no-data toast, a non-empty error code shows
			// its converted message and leaves the screen unchanged, and anything else is
			// displayed.
			if (result != null) {
				if (!StringUtil.isEmpty(result.getErrorCode())) {
					Toast.makeText(
							AnnounceActivity.this,
							MCForumErrorUtil.convertErrorCode(
									AnnounceActivity.this,
									result.getErrorCode()), Toast.LENGTH_SHORT)
							.show();
				} else {
					// Stored so the share button, which tests it for null, can use it.
					annoModel = result;
					annoAuthorNameText.setText(annoModel.getAuthor());
					annoTitleText.setText(annoModel.getTitle());
					// The default head image is set first, so it shows while the icon loads.
					annoAuthorIconImg
							.setBackgroundResource(resource
									.getDrawableId("mc_forum_head"));
					// Requests the icon at "100x100"; the callback does not touch the view
					// directly but posts the change through mHandler, and a null image falls back
					// to the default head.
					ImageCache.getInstance(AnnounceActivity.this).loadAsync(
							ImageCache.formatUrl(annoModel.getIcon(), "100x100"),
							new ImageCache.ImageCallback() {
								public void onImageLoaded(
										final Drawable image, String url) {
									mHandler.post(new Runnable() {
										public void run() {
											if (image != null) {
												annoAuthorIconImg
														.setBackgroundDrawable(image);
											} else {
												annoAuthorIconImg
														.setBackgroundDrawable(getResources()
																.getDrawable(
																		resource.getDrawableId("mc_forum_head")));
											}
										}
									});
								}
							});
					// The role image is always hidden on this screen.
					annoAuthorRoleImg.setVisibility(View.GONE);
					// A start date of 0 or less leaves the date text unset.
					if (annoModel.getAnnoStartDate() > 0) {
						annoStartDateText.setText(DateUtil
								.getFormatTime(annoModel.getAnnoStartDate()));
					}

					annoContentList = annoModel.getTopicContentList();

					// A new adapter is made on each successful load over the same annoContentList,
					// so getRecycledImgUrls sees exactly the items shown.
					annoContentAdapter = new PostsDetailAdapter(
							AnnounceActivity.this, annoContentList, mHandler,
							richImageModelList, asyncTaskLoaderImage);
					announceContentListView.setAdapter(annoContentAdapter);

					// The detail layout becomes visible only after a successful load; on an error
					// or null result it is not changed.
					showAnnounceDetailLayout.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(
						AnnounceActivity.this,
						getString(resource
								.getStringId("mc_forum_no_data")),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
