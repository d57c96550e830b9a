/*
 * Holds the views of one topic row so each is found once and later read back through getters when
 * the row shows another topic. Fields are null until their setters run, and each getter returns
 * the last reference stored without any lookup or check. Besides the author, title, time, text and
 * thumbnail, the row has slots for action buttons, a loading container with its progress bar, a
 * poll with its option list, submit button and results, location and level boxes, an ad container,
 * and a box for a reposted topic's author, board, time and content.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.view.MCProgressBar;

/**
 * The views of a topic row (mc_forum_posts_topic_item), as PostsListAdapter looks them up.
 */
public class PostsTopicAdapterHolder {
	private ImageView topicUserImg;
	private ImageView roleImg;
	private TextView userRoleText;
	private TextView topicTitleText;
	private TextView topicUserText;
	private TextView topicTimeText;
	private TextView topicContentText;
	/**
	 * The thumbnail and the more image are both plain ImageViews, told apart only by their slots.
	 */
	private ImageView topicThumbnailImg;
	private ImageView topicMoreImg;
	/**
	 * Five ImageButtons for favorite, share, reply, delete and more; each has its own slot so
	 * callers can handle one without touching the rest.
	 */
	private ImageButton topicFavoriteBtn;
	private ImageButton topicShareBtn;
	private ImageButton topicReplyBtn;
	private ImageButton topicDeleteBtn;
	private ImageButton topicMoreBtn;
	/**
	 * A LinearLayout, so it can take child views for the topic's content rather than only the text
	 * held by topicContentText.
	 */
	private LinearLayout topicContentLayout;
	/**
	 * The loading container and progressBar are stored separately, so the bar can be reached
	 * without searching the container.
	 */
	private RelativeLayout loadingContainer;
	/**
	 * Typed as the app's own MCProgressBar, not a platform widget, so setProgressBar accepts only
	 * that class.
	 */
	private MCProgressBar progressBar;
	private ImageView pollImg;
	private RelativeLayout adViewBox;
	/**
	 * Poll slots: pollLayout, pollSelectLayout and pollRsLayout are LinearLayouts, so each can
	 * hold child views, and pollSubmitBtn is a plain Button unlike the row's ImageButtons.
	 */
	private LinearLayout pollLayout;
	private LinearLayout pollSelectLayout;
	private Button pollSubmitBtn;
	private LinearLayout pollRsLayout;
	private TextView pollTitleText;
	private LinearLayout locationBox;
	private TextView locationText;
	private LinearLayout levelBox;
	/**
	 * Repost slots: the box and its content layout can hold child views, while the user name,
	 * board name and time are plain TextViews.
	 */
	private LinearLayout repostBox;
	private TextView repostUserName;
	private LinearLayout repostContentLayout;
	private TextView repostBoardName;
	private TextView repostTime;

	/**
	 * Returns null if setTopicUserImg was never called, as every getter here does for its own
	 * setter.
	 */
	public ImageView getTopicUserImg() {
		return topicUserImg;
	}

	public void setTopicUserImg(ImageView topicUserImg) {
		this.topicUserImg = topicUserImg;
	}

	public void setRoleImg(ImageView roleImg) {
		this.roleImg = roleImg;
	}

	public TextView getUserRoleText() {
		return userRoleText;
	}

	public void setUserRoleText(TextView userRoleText) {
		this.userRoleText = userRoleText;
	}

	public TextView getTopicTitleText() {
		return topicTitleText;
	}

	public void setTopicTitleText(TextView topicTitleText) {
		this.topicTitleText = topicTitleText;
	}

	public TextView getTopicUserText() {
		return topicUserText;
	}

	public void setTopicUserText(TextView topicUserText) {
		this.topicUserText = topicUserText;
	}

	public TextView getTopicTimeText() {
		return topicTimeText;
	}

	public void setTopicTimeText(TextView topicTimeText) {
		this.topicTimeText = topicTimeText;
	}

	public TextView getTopicContentText() {
		return topicContentText;
	}

	public void setTopicContentText(TextView topicContentText) {
		this.topicContentText = topicContentText;
	}

	public ImageView getTopicThumbnailImg() {
		return topicThumbnailImg;
	}

	public void setTopicThumbnailImg(ImageView topicThumbnailImg) {
		this.topicThumbnailImg = topicThumbnailImg;
	}

	public ImageView getTopicMoreImg() {
		return topicMoreImg;
	}

	public void setTopicMoreImg(ImageView topicMoreImg) {
		this.topicMoreImg = topicMoreImg;
	}

	public ImageButton getTopicFavoriteBtn() {
		return topicFavoriteBtn;
	}

	public void setTopicFavoriteBtn(ImageButton topicFavoriteBtn) {
		this.topicFavoriteBtn = topicFavoriteBtn;
	}

	public ImageButton getTopicShareBtn() {
		return topicShareBtn;
	}

	public void setTopicShareBtn(ImageButton topicShareBtn) {
		this.topicShareBtn = topicShareBtn;
	}

	public ImageButton getTopicReplyBtn() {
		return topicReplyBtn;
	}

	public void setTopicReplyBtn(ImageButton topicReplyBtn) {
		this.topicReplyBtn = topicReplyBtn;
	}

	public ImageButton getTopicDeleteBtn() {
		return topicDeleteBtn;
	}

	public void setTopicDeleteBtn(ImageButton topicDeleteBtn) {
		this.topicDeleteBtn = topicDeleteBtn;
	}

	public ImageButton getTopicMoreBtn() {
		return topicMoreBtn;
	}

	public void setTopicMoreBtn(ImageButton topicMoreBtn) {
		this.topicMoreBtn = topicMoreBtn;
	}

	public LinearLayout getTopicContentLayout() {
		return topicContentLayout;
	}

	public void setTopicContentLayout(LinearLayout topicContentLayout) {
		this.topicContentLayout = topicContentLayout;
	}

	public RelativeLayout getLoadingContainer() {
		return loadingContainer;
	}

	public void setLoadingContainer(RelativeLayout loadingContainer) {
		this.loadingContainer = loadingContainer;
	}

	/**
	 * Hands back the stored MCProgressBar reference unchanged; the holder never starts or stops
	 * it.
	 */
	public MCProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(MCProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public ImageView getPollImg() {
		return pollImg;
	}

	public void setPollImg(ImageView pollImg) {
		this.pollImg = pollImg;
	}

	public RelativeLayout getAdViewBox() {
		return adViewBox;
	}

	public void setAdViewBox(RelativeLayout adViewBox) {
		this.adViewBox = adViewBox;
	}

	public LinearLayout getPollLayout() {
		return pollLayout;
	}

	public void setPollLayout(LinearLayout pollLayout) {
		this.pollLayout = pollLayout;
	}

	public LinearLayout getPollSelectLayout() {
		return pollSelectLayout;
	}

	public void setPollSelectLayout(LinearLayout pollSelectLayout) {
		this.pollSelectLayout = pollSelectLayout;
	}

	/**
	 * The one Button-typed slot in the holder.
	 */
	public Button getPollSubmitBtn() {
		return pollSubmitBtn;
	}

	public void setPollSubmitBtn(Button pollSubmitBtn) {
		this.pollSubmitBtn = pollSubmitBtn;
	}

	public void setPollRsLayout(LinearLayout pollRsLayout) {
		this.pollRsLayout = pollRsLayout;
	}

	public TextView getPollTitleText() {
		return pollTitleText;
	}

	public void setPollTitleText(TextView pollTitleText) {
		this.pollTitleText = pollTitleText;
	}

	public LinearLayout getLocationBox() {
		return locationBox;
	}

	public void setLocationBox(LinearLayout locationBox) {
		this.locationBox = locationBox;
	}

	public TextView getLocationText() {
		return locationText;
	}

	public void setLocationText(TextView locationText) {
		this.locationText = locationText;
	}

	public LinearLayout getLevelBox() {
		return levelBox;
	}

	public void setLevelBox(LinearLayout levelBox) {
		this.levelBox = levelBox;
	}

	/**
	 * repostBox and the other repost slots are independent, so a caller showing a repost reads
	 * each one separately.
	 */
	public LinearLayout getRepostBox() {
		return repostBox;
	}

	public void setRepostBox(LinearLayout repostBox) {
		this.repostBox = repostBox;
	}

	public TextView getRepostUserName() {
		return repostUserName;
	}

	public void setRepostUserName(TextView repostUserName) {
		this.repostUserName = repostUserName;
	}

	public LinearLayout getRepostContentLayout() {
		return repostContentLayout;
	}

	public void setRepostContentLayout(LinearLayout repostContentLayout) {
		this.repostContentLayout = repostContentLayout;
	}

	public TextView getRepostBoardName() {
		return repostBoardName;
	}

	public void setRepostBoardName(TextView repostBoardName) {
		this.repostBoardName = repostBoardName;
	}

	public TextView getRepostTime() {
		return repostTime;
	}

	public void setRepostTime(TextView repostTime) {
		this.repostTime = repostTime;
	}
}
