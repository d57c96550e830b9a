/*
 * Single callback with no arguments or result; the implementer decides what reloading means.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * Reloads what a screen shows.
 */
public interface RefreshContentDelegate {

	public void refreshContent();
}
