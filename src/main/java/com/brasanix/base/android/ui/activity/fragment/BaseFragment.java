/*
 * Sets up shared helpers for a fragment, then has the subclass fill it in through three abstract
 * steps, and on destroy frees the bitmaps of the URLs the subclass reports. The hosting activity,
 * resource lookup, a main-thread Handler, the forum key and an image loader named after the
 * concrete class are shared with subclasses through protected fields.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;

import java.util.List;

/**
 * The base of the app's fragments, as BaseActivity is of its screens: it builds the view through
 * initData, initViews and initWidgetActions, in that order, and recycles the fragment's images when
 * it is destroyed.
 */
public abstract class BaseFragment extends Fragment {

	protected Activity activity;
	protected View view;
	protected Handler mHandler;
	protected MCResource mcResource;
	protected AsyncTaskLoaderImage asyncTaskLoaderImage;
	protected String appKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These fields are set before initData runs, so every init step may use them.
		activity = getActivity();
		mcResource = MCResource.getInstance(activity);
		mHandler = new Handler();
		appKey = new ForumServiceImpl().getForumKey(activity);
		// Passes the concrete subclass's simple name with the application context, so the loader
		// is asked for per fragment class.
		asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(activity.getApplicationContext(),
				getClass().getSimpleName());

		initData();
		// The view initViews returns is stored and handed to Android as the fragment's view.
		view = initViews(inflater, container, savedInstanceState);
		initWidgetActions();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks the subclass for the URLs only now, so it reports the images it holds at destroy
		// time.
		asyncTaskLoaderImage.recycleBitmaps(getAllImageURL());
	}

	protected abstract void initData();

	protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void initWidgetActions();

	/** The URLs of the images the fragment shows (null: none), recycled when it is destroyed. */
	protected abstract List<String> getAllImageURL();

	protected void back() {
		activity.finish();
	}

	protected void warnMessageByStr(String str) {
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}

	protected void warnMessageById(String warnMessId) {
		// Takes a resource name, not an id, and resolves it through mcResource before toasting.
		Toast.makeText(activity, mcResource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
	}

	/** Called by the hosting screen for its keys; Back leaves the screen. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return false;
	}
}
