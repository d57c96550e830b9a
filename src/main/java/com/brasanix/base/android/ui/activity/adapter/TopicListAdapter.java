/*
 * Binds topic models to rows and adds ads to each row once an ad map has been set. getView fills
 * the texts and resets the thumbnail, loading it only if the topic has a picture. It then sets a
 * click that opens PostsActivity for the topic, and clears and refills the row's two ad boxes
 * through MCAdExhibitionHelper. setTopicList and setAdHashMap only replace references, so the
 * owner must redraw afterwards. The ad helper reads the current topicList through an inline
 * delegate, so it always sees the list the adapter shows.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.fragment.BaseFragment;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The rows of a topic list: title, author, time, replies and hits, the thumbnail of the topic's
 * first picture, and the ads of the page's ad places (adHashMap, key 1).
 */
public class TopicListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by setTopicList; the inline ad delegate reads this field, not the list given to the
	 * constructor.
	 */
	private List<TopicModel> topicList;
	private Handler mHandler;
	private LayoutInflater inflater;
	private MCAdHelper mcAdHelper;
	private int pageSize;
	private AsyncTaskLoaderImage asyncTaskLoaderImage;
	/**
	 * Passed unchanged to the ad helper for every row.
	 */
	private int adPosition;
	/**
	 * Null until setAdHashMap is called; while it is null, no ads are drawn.
	 */
	private HashMap<Integer, List<AdModel>> adHashMap;
	private MCResource resource;
	/**
	 * A resource string, read once and passed to the ad helper.
	 */
	private String exhibition;
	private String appKey;

	/**
	 * boardName is the list's board (a row opens its topic's own board); the ads are for all rows
	 * of the list, whatever adGetDataDelegate (null from every caller); fragment is the fragment
	 * that shows the list, if any.
	 */
	public TopicListAdapter(Context context, List<TopicModel> topicList, String boardName, Handler mHandler,
			LayoutInflater inflater, MCAdHelper mcAdHelper, int pageSize, AsyncTaskLoaderImage asyncTaskLoaderImage,
			int adPosition, MCAdGetDataDelegate adGetDataDelegate, BaseFragment fragment) {
		this.context = context;
		this.topicList = topicList;
		this.mHandler = mHandler;
		this.inflater = inflater;
		this.mcAdHelper = mcAdHelper;
		this.pageSize = pageSize;
		this.asyncTaskLoaderImage = asyncTaskLoaderImage;
		this.adPosition = adPosition;
		resource = MCResource.getInstance(context);
		exhibition = resource.getString("mc_forum_exhibition_board");
		// Read once here rather than on every bind.
		appKey = new ForumServiceImpl().getForumKey(context);
	}

	public void setTopicList(List<TopicModel> topicList) {
		this.topicList = topicList;
	}

	public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
		this.adHashMap = adHashMap;
	}

	@Override
	public int getCount() {
		return topicList.size();
	}

	@Override
	public TopicModel getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource.getLayoutId("mc_forum_topic_item"), null);
		}
		final TopicModel topicModel = getItem(position);
		TextView titleText = (TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_title_text"));
		TextView userText = (TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_user_text"));
		TextView timeText = (TextView) convertView.findViewById(resource.getViewId("mc_forum_topic_time_text"));
		TextView replyHitText = (TextView) convertView.findViewById(resource.getViewId("mc_forum_reply_hit_text"));
		ImageView thumbnailImg = (ImageView) convertView.findViewById(resource
				.getViewId("mc_forum_thumbnail_img"));
		RelativeLayout adHeaderBox = (RelativeLayout) convertView.findViewById(resource
				.getViewId("mc_ad_header_box"));
		RelativeLayout adBox = (RelativeLayout) convertView.findViewById(resource.getViewId("mc_ad_box"));

		titleText.setText(topicModel.getTitle());
		userText.setText(topicModel.getUserNickName());
		timeText.setText(DateUtil.getFormatTimeByYear(topicModel.getCreateDate()));
		// The format string takes the reply count first and the hit count second.
		replyHitText.setText(context.getString(resource.getStringId("mc_forum_reply_hit"),
				topicModel.getReplies(), topicModel.getHits()));

		// A reused row may still show the last topic's thumbnail, so it is cleared, hidden and
		// untagged first.
		thumbnailImg.setImageBitmap(null);
		thumbnailImg.setVisibility(View.GONE);
		thumbnailImg.setTag(null);
		if (!StringUtil.isEmpty(topicModel.getPicPath())) {
			// The topic's baseUrl and picPath are joined first, and formatUrl then asks for a
			// 100x100 size.
			String url = AsyncTaskLoaderImage.formatUrl(topicModel.getBaseUrl() + topicModel.getPicPath(), "100x100");
			// Tagged before the load starts, so the callback can tell whether the row still wants
			// this url.
			thumbnailImg.setTag(url);
			updateImageView(url, thumbnailImg);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// a topic row opens the topic's posts
				Intent intent = new Intent(context, PostsActivity.class);
				intent.putExtra(MCConstant.BOARD_ID, topicModel.getBoardId());
				intent.putExtra(MCConstant.BOARD_NAME, topicModel.getBoardName());
				intent.putExtra(MCConstant.TOPIC_ID, topicModel.getTopicId());
				intent.putExtra(MCConstant.BASE_URL, topicModel.getBaseUrl());
				intent.putExtra(MCConstant.THUMBNAIL_IMAGE_URL, topicModel.getPicPath());
				context.startActivity(intent);
			}
		});

		// Cleared on every bind, so ads from the row's last position do not stay.
		adHeaderBox.removeAllViews();
		adBox.removeAllViews();
		if (adHashMap != null) {
			// The row position and pageSize go to the helper along with the two boxes it fills.
			MCAdExhibitionHelper.setAdapterHolder((Activity) context, adHashMap, topicList, mcAdHelper,
					adHeaderBox, adBox, exhibition, adPosition, inflater, position, 1, pageSize,
					new MCAdGetDataDelegate() {
						// Returns the field, so after setTopicList the helper sees the new list.
						public List getCurrentPageContentList() {
							return topicList;
						}
					}, appKey);
		}
		return convertView;
	}

	private void updateImageView(String imgUrl, final ImageView imageView) {
		// 无图模式下不加载缩略图
		if (SharedPreferencesDB.getInstance(context).getPicModeFlag()) {
			// With the flag off nothing is loaded, and the thumbnail stays hidden as getView left
			// it.
			asyncTaskLoaderImage.loadAsync(imgUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
				public void onImageLoaded(final Bitmap image, final String imageUrl) {
					mHandler.post(new Runnable() {
						public void run() {
							// The row may show another topic by now.
							if (image != null && imageUrl.equals(imageView.getTag())) {
								// Made visible only here, so a topic whose image fails to load
								// keeps a row without a thumbnail.
								imageView.setImageBitmap(image);
								imageView.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			});
		}
	}
}
