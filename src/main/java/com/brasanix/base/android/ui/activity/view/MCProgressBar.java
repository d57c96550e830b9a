/*
 * Adds show and hide calls to a ProgressBar for loading indicators.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning progress shown while something loads.
 */
public class MCProgressBar extends ProgressBar {

	public MCProgressBar(Context context) {
		super(context);
	}

	public MCProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		// GONE, not INVISIBLE, so the hidden bar takes no room in its layout.
		setVisibility(GONE);
	}
}
