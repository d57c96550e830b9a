/*
 * Enlarges a view's tap area by installing a TouchDelegate on its parent.
 */
package com.brasanix.base.forum.android.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class MCTouchUtil {

	/**
	 * Widens the touch area of a small view by size pixels on each side, through a TouchDelegate
	 * on its parent once the parent is laid out.
	 */
	public static void createTouchDelegate(final View view, final int size) {
		// The view must already have a parent, or the next line fails.
		final View parent = (View) view.getParent();
		// Posted, so the hit rectangle is read after layout and has real bounds.
		parent.post(new Runnable() {
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				bounds.top -= size;
				bounds.bottom += size;
				bounds.left -= size;
				bounds.right += size;
				// A parent holds one TouchDelegate, so a second call on the same parent replaces
				// the first.
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}
}
