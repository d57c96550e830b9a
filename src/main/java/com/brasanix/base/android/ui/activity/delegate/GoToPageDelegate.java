/*
 * Callback interface: the implementer receives the requested page number and loads it.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * Loads a page of a paged list (1 = the first page); MCFooterPagerBar calls it.
 */
public interface GoToPageDelegate {

	public void goToPage(int page);
}
