/*
 * Opens the forum's topic list by placing TopicListFragment into this screen's layout. It also
 * links the announcement text to AnnounceActivity for the same board. On creation it asks once for
 * fine location, and a grant restarts LocationOSService. Key presses go wholly to the fragment, so
 * its answer decides whether a key is consumed.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.brasanix.base.android.ui.activity.AnnounceActivity;
import com.brasanix.base.android.ui.activity.BaseActivity;
import com.brasanix.base.android.ui.activity.fragment.TopicListFragment;
import com.brasanix.forum.android.os.service.LocationOSService;

import java.util.List;

/**
 * Hosts TopicListFragment, which reads this screen's extras boardId and boardName (none: board 0,
 * the forum home). The app's launcher.
 */
public class TopicListFragmentActivity extends BaseActivity {

	private TopicListFragment topicListFragment;

	@Override
	protected void initData() {
		// Created here because initViews adds this instance and onKeyDown forwards to it, so
		// initData has to run before both.
		topicListFragment = new TopicListFragment();
		// from Android 6 location is granted at run time: asked once here, for LocationOSService
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// The answer does not come from this call; it arrives later in
			// onRequestPermissionsResult.
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		}
	}

	/**
	 * An interrupted request delivers empty arrays, hence the length check before grantResults[0]
	 * is read.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// granted: the service starts again, and its start command begins a new location run
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startService(new Intent(this, LocationOSService.class));
		}
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_topic_list_fragment_activity"));
		// The fragment is added in code, not from the layout, into the container view that
		// setContentView has just created.
		getFragmentManager().beginTransaction()
				.add(resource.getViewId("mc_forum_fragment_root_layout"), topicListFragment).commit();
	}

	@Override
	protected void initWidgetActions() {
		// the board's latest announcement (announceId 0)
		findViewById(resource.getViewId("mc_forum_announce_text")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TopicListFragmentActivity.this, AnnounceActivity.class);
				// Passes on this screen's own board extras. Opened without them, as from the
				// launcher, the announcement is for board 0 with a null name.
				intent.putExtra(BOARD_ID, getIntent().getLongExtra(BOARD_ID, 0));
				intent.putExtra(BOARD_NAME, getIntent().getStringExtra(BOARD_NAME));
				intent.putExtra(ANNOUNCE_ID, 0L);
				startActivity(intent);
			}
		});
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return recycleUrls;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so what the screen does on any key, back included,
		// rests on the fragment's handling and return value.
		return topicListFragment.onKeyDown(keyCode, event);
	}
}
