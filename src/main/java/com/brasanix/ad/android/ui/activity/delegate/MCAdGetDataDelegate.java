/*
 * setAdapterHolder compares this page's size with the whole list to find the page's rows.
 */
package com.brasanix.ad.android.ui.activity.delegate;

import java.util.List;

/**
 * Hands the ad helper the rows of the page a list shows.
 */
public interface MCAdGetDataDelegate {

	public List getCurrentPageContentList();
}
