/*
 * Wraps one poll option's row: a CheckBox labelled with the option's number and name, and a result
 * box with a progress bar and text. Every check change goes to the SelectPollDelegate, which
 * decides how choices limit each other. Once results arrive, updateResultView fills in and shows
 * the result box.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.PollItemModel;

/**
 * One option of a poll: its number and name with a check, then (once the results are known) its
 * votes and its share of all votes.
 */
public class MCPollSelectBar {

	private View view;
	private CheckBox pollItemCheck;
	private View resultBox;
	private ProgressBar resultProgress;
	private TextView resultText;
	/**
	 * The option this row stands for; callers read it back through getPollItem to learn which
	 * options are chosen.
	 */
	private PollItemModel pollItem;
	private Context context;
	private MCResource resource;

	public interface SelectPollDelegate {
		public void onItemSelect(View view, MCPollSelectBar selectBar, boolean select);
	}

	public MCPollSelectBar(LayoutInflater inflater, MCResource resource, PollItemModel pollItem,
			final SelectPollDelegate delegate, Context context) {
		this.pollItem = pollItem;
		this.resource = resource;
		this.context = context;
		view = inflater.inflate(resource.getLayoutId("mc_forum_widget_poll_select_item"), null);
		pollItemCheck = (CheckBox) view.findViewById(resource.getViewId("mc_forum_poll_item"));
		resultBox = view.findViewById(resource.getViewId("mc_froum_poll_result_box"));
		resultProgress = (ProgressBar) view.findViewById(resource.getViewId("mc_forum_vote_rs_progress"));
		resultText = (TextView) view.findViewById(resource.getViewId("mc_forum_poll_item_text"));
		// The label joins number and name, e.g. option 2 "Yes" reads "2. Yes".
		pollItemCheck.setText(pollItem.getNum() + ". " + pollItem.getPollName());
		pollItemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Runs for every change of the check, whether tapped or set through setSelect, so
				// the delegate also hears changes it makes itself.
				delegate.onItemSelect(view, MCPollSelectBar.this, isChecked);
			}
		});
	}

	public PollItemModel getPollItem() {
		return pollItem;
	}

	/**
	 * setChecked fires the listener above only when the state actually changes, so setting the
	 * current state again reaches no delegate.
	 */
	public void setSelect(boolean select) {
		pollItemCheck.setChecked(select);
	}

	public View getView() {
		return view;
	}

	/** Shows the option's votes and share from the results. */
	public void updateResultView(PollItemModel result) {
		// getRatio is a fraction of all votes: 0.456 becomes 45.6 and rounds to 46; Math.round
		// returns a long, hence the cast.
		int percent = (int) Math.round(result.getRatio() * 100);
		resultBox.setVisibility(View.VISIBLE);
		resultProgress.setProgress(percent);
		// The mc_forum_poll_result string is formatted with the option's vote count and the
		// rounded percent, in that order.
		resultText.setText(context.getString(resource.getStringId("mc_forum_poll_result"),
				result.getTotalNum(), percent));
	}
}
