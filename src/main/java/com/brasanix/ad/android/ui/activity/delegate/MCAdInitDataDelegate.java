/*
 * AD_NUM also caps the ad places setAdapterHolder fills on one page, and together with the page
 * size it fixes the step between them through MCPositionUtil.getAdStep.
 */
package com.brasanix.ad.android.ui.activity.delegate;

import java.util.List;

/**
 * The steps of a paged list's load that also fetch the ads of the page: before the load (UI
 * thread), in the background with the loaded rows, and after the load (UI thread).
 */
public interface MCAdInitDataDelegate {

	/** The most ads one page of a list shows. */
	public static final int AD_NUM = 3;

	public void initDataOnPreExecute();

	public void getDataDoInBackground(List currentPageContentList, int page);

	public void updateDataOnPostExecute(List currentPageContentList);
}
