package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.view.KeyEvent;

import com.brasanix.base.android.ui.activity.BaseActivity;
import com.brasanix.base.android.ui.activity.fragment.TopicListFragment;

import java.util.List;

/**
 * Hosts TopicListFragment, which reads this screen's extras boardId and boardName (none: board 0,
 * the forum home). The app's launcher.
 */
public class TopicListFragmentActivity extends BaseActivity {

	private TopicListFragment topicListFragment;

	@Override
	protected void initData() {
		topicListFragment = new TopicListFragment();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_topic_list_fragment_activity"));
		getFragmentManager().beginTransaction()
				.add(resource.getViewId("mc_forum_fragment_root_layout"), topicListFragment).commit();
	}

	@Override
	protected void initWidgetActions() {
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return recycleUrls;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return topicListFragment.onKeyDown(keyCode, event);
	}
}
