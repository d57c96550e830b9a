/*
 * Holds the views of one reply row so that each is found once and then read back through a getter
 * whenever the row shows another reply. Each field is null until its setter runs, and each getter
 * returns exactly the reference last stored; the class finds, checks and changes no view itself.
 * The slots cover the author's picture, role and name, the time, the reply text with its container
 * and quoted text, four action buttons, level and location boxes, and two ad containers.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of a reply row (mc_forum_posts_reply_item), as PostsListAdapter looks them up.
 */
public class PostsReplyAdapterHolder {
	private ImageView replyUserImg;
	private ImageView roleImg;
	private TextView userRoleText;
	private TextView replyUserText;
	private TextView replyTimeText;
	private TextView replyContentText;
	/**
	 * Kept beside replyContentText because, as a LinearLayout, it can hold child views for the
	 * content and not only text.
	 */
	private LinearLayout replyContentLayout;
	/**
	 * The quoted text gets its own view, separate from the reply's own content.
	 */
	private TextView replyQuoteContentText;
	/**
	 * The four action buttons are ImageButtons, each stored in its own slot so a caller can wire
	 * or hide one without the others.
	 */
	private ImageButton replyShareBtn;
	private ImageButton replyReplyBtn;
	private ImageButton replyMoreBtn;
	private ImageButton replyDeleteBtn;
	private LinearLayout levelBox;
	private TextView replyLabText;
	private LinearLayout locationBox;
	private TextView locationText;
	/**
	 * Two distinct ad containers, both RelativeLayouts; setting one never fills the other.
	 */
	private RelativeLayout adViewBox;
	private RelativeLayout adViewHeaderBox;

	/**
	 * Like every getter here, returns null if the matching setter was never called.
	 */
	public ImageView getReplyUserImg() {
		return replyUserImg;
	}

	public void setReplyUserImg(ImageView replyUserImg) {
		this.replyUserImg = replyUserImg;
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

	public TextView getReplyUserText() {
		return replyUserText;
	}

	public void setReplyUserText(TextView replyUserText) {
		this.replyUserText = replyUserText;
	}

	public TextView getReplyTimeText() {
		return replyTimeText;
	}

	public void setReplyTimeText(TextView replyTimeText) {
		this.replyTimeText = replyTimeText;
	}

	public TextView getReplyContentText() {
		return replyContentText;
	}

	public void setReplyContentText(TextView replyContentText) {
		this.replyContentText = replyContentText;
	}

	public LinearLayout getReplyContentLayout() {
		return replyContentLayout;
	}

	public void setReplyContentLayout(LinearLayout replyContentLayout) {
		this.replyContentLayout = replyContentLayout;
	}

	public TextView getReplyQuoteContentText() {
		return replyQuoteContentText;
	}

	public void setReplyQuoteContentText(TextView replyQuoteContentText) {
		this.replyQuoteContentText = replyQuoteContentText;
	}

	public ImageButton getReplyShareBtn() {
		return replyShareBtn;
	}

	public void setReplyShareBtn(ImageButton replyShareBtn) {
		this.replyShareBtn = replyShareBtn;
	}

	public ImageButton getReplyReplyBtn() {
		return replyReplyBtn;
	}

	public void setReplyReplyBtn(ImageButton replyReplyBtn) {
		this.replyReplyBtn = replyReplyBtn;
	}

	public ImageButton getReplyMoreBtn() {
		return replyMoreBtn;
	}

	public void setReplyMoreBtn(ImageButton replyMoreBtn) {
		this.replyMoreBtn = replyMoreBtn;
	}

	public ImageButton getReplyDeleteBtn() {
		return replyDeleteBtn;
	}

	public void setReplyDeleteBtn(ImageButton replyDeleteBtn) {
		this.replyDeleteBtn = replyDeleteBtn;
	}

	public LinearLayout getLevelBox() {
		return levelBox;
	}

	public void setLevelBox(LinearLayout levelBox) {
		this.levelBox = levelBox;
	}

	public TextView getReplyLabText() {
		return replyLabText;
	}

	public void setReplyLabText(TextView replyLabText) {
		this.replyLabText = replyLabText;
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

	/**
	 * Reads only adViewBox; the header container is read through getAdViewHeaderBox.
	 */
	public RelativeLayout getAdViewBox() {
		return adViewBox;
	}

	public void setAdViewBox(RelativeLayout adViewBox) {
		this.adViewBox = adViewBox;
	}

	public RelativeLayout getAdViewHeaderBox() {
		return adViewHeaderBox;
	}

	public void setAdViewHeaderBox(RelativeLayout adViewHeaderBox) {
		this.adViewHeaderBox = adViewHeaderBox;
	}
}
