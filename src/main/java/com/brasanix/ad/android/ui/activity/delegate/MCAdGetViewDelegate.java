/*
 * Callback of MCAdExhibitionHelper.getAdData; with MCAdHelper's list it gets an empty list, not
 * null, when no ads came back.
 */
package com.brasanix.ad.android.ui.activity.delegate;

import com.brasanix.ad.android.model.AdModel;

import java.util.List;

/**
 * Receives the ads MCAdExhibitionHelper.getAdData fetched, on the UI thread.
 */
public interface MCAdGetViewDelegate {

	public void updateMCAdView(List<AdModel> result);
}
