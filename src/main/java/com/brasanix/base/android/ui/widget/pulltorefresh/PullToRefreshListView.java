/*
 * Tracks a pull gesture on the list in onTouchEvent and keeps a four-state machine whose text is
 * shown in the header. Pulling starts only once the first row is visible, distance is measured in
 * dp, and lifting the finger past the threshold moves to REFRESHING and calls the listener.
 * REFRESHING lasts until the caller calls onRefreshComplete.
 */
package com.brasanix.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * A ListView that is refreshed by pulling it down from its top: its first header (position 0,
 * above the list's own headers) tells the state (pull, release, refreshing), and releasing far
 * enough calls the OnRefreshListener. Its footer tells that more rows are loading; lists without
 * more rows remove it.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * The header states; changeState shows one text for RELEASE_TO_REFRESH, one for REFRESHING,
	 * and a shared pull-down text for DONE and PULL_TO_REFRESH.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** How far (dp) the list must be pulled before releasing refreshes it. */
	private static final int REFRESH_DISTANCE = 60;

	private MCResource resource;
	private TextView refreshText;
	private View footerLayout;
	private OnRefreshListener onRefreshListener;
	private int state = DONE;
	/**
	 * Y of the point where the pull began; -1 means no pull is being measured.
	 */
	private float startY = -1;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		resource = MCResource.getInstance(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View headerLayout = inflater.inflate(resource.getLayoutId("mc_forum_pull_to_refresh_header"), null);
		refreshText = (TextView) headerLayout.findViewById(resource.getViewId("mc_forum_pull_to_refresh_text"));
		footerLayout = inflater.inflate(resource.getLayoutId("mc_forum_widget_footer_loading"), null);
		// Added in init, before any caller can add headers, so this header is always position 0;
		// isSelectable false keeps it from taking clicks.
		addHeaderView(headerLayout, null, false);
		addFooterView(footerLayout, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void removeFooterLayout() {
		removeFooterView(footerLayout);
	}

	/** Shows the refreshing state without calling the listener (the caller is loading already). */
	public void onRefreshWithOutListener() {
		changeState(REFRESHING);
	}

	public void onRefreshComplete() {
		changeState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 刷新头露出（列表到顶）后才开始计算下拉距离
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			// Divides by the display density to get dp: at density 2, a 130 px pull is 65 dp, at
			// least 60, so the state becomes RELEASE_TO_REFRESH; pulling back to 100 px (50 dp)
			// returns it to PULL_TO_REFRESH.
			if (startY >= 0 && state != REFRESHING) {
				float distance = (ev.getY() - startY) / getResources().getDisplayMetrics().density;
				changeState(distance >= REFRESH_DISTANCE ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Every gesture end clears the start point, so the next pull measures from its own
			// first touch at the top.
			startY = -1;
			// ACTION_CANCEL never refreshes, even past the threshold.
			if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
				changeState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state != REFRESHING) {
				changeState(DONE);
			}
			break;
		}
		// Always passed on, so the list still scrolls normally while the pull is tracked.
		return super.onTouchEvent(ev);
	}

	/**
	 * Stores the state and sets the header text to match; it does not call the listener.
	 */
	private void changeState(int state) {
		this.state = state;
		if (state == RELEASE_TO_REFRESH) {
			refreshText.setText(resource.getStringId("mc_forum_release_update"));
		} else if (state == REFRESHING) {
			refreshText.setText(resource.getStringId("mc_forum_doing_update"));
		} else {
			refreshText.setText(resource.getStringId("mc_forum_drop_dowm"));
		}
	}
}
