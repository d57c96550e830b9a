/*
 * Fetches ads in the background and places them into screen views. getAdData runs
 * MCAdHelper.getAdList on an AsyncTask and passes the result to an MCAdGetViewDelegate, which
 * keeps it in a map under an int key (PostsActivity uses key 1). setAdViewBox later reads that map
 * and inflates the ad of one position into a box. setAdapterHolder works out whether a list row is
 * an ad place and, if so, which position it shows.
 */
package com.brasanix.ad.android.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetDataDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.util.MCPositionUtil;
import com.brasanix.base.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCResource;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the ads of the app's ad module in the screens.
 */
public class MCAdExhibitionHelper {

	/** Called when a screen comes to the front; a screen without ads has nothing to check. */
	public static void checkReceiver(Context context) {
	}

	/** Called when a screen closes (tag: the screen); its ads are not animated: nothing to stop. */
	public static void resetGifView(Context context, String tag) {
	}

	/**
	 * Fetches the ads of the positions for the screen tag off the UI thread, then hands them to
	 * viewDelegate on it.
	 */
	public static void getAdData(Context context, String tag, boolean isRefresh, final List<Integer> positions,
			final MCAdHelper adHelper, MCAdGetDataDelegate getDataDelegate, final MCAdGetViewDelegate viewDelegate,
			final String appKey) {
		// The request must run off the UI thread because getAdList blocks on the network call;
		// onPostExecute then returns the result to the UI thread for the delegate.
		new AsyncTask<Void, Void, List<AdModel>>() {

			@Override
			protected List<AdModel> doInBackground(Void... params) {
				return adHelper.getAdList(positions, appKey);
			}

			@Override
			protected void onPostExecute(List<AdModel> result) {
				// With MCAdHelper, result is the list getAdList built, which is empty rather than
				// null when the service failed.
				viewDelegate.updateMCAdView(result);
			}
		}.execute();
	}

	/**
	 * Shows in box the ad of the position among the ads adHashMap holds under key (its text, or its
	 * image); a tap opens the ad's link. Without such an ad the box stays empty.
	 */
	public static void setAdViewBox(final Activity activity, RelativeLayout box, int position,
			LayoutInflater inflater, HashMap<Integer, List<AdModel>> adHashMap, String exhibition,
			MCAdHelper adHelper, int key, String appKey) {
		// The box is cleared first, so a recycled box never keeps an earlier ad, even when nothing
		// below matches.
		box.removeAllViews();
		// A null map (ads not fetched yet) or a key with no list leaves the box empty.
		List<AdModel> adList = adHashMap == null ? null : adHashMap.get(key);
		if (adList == null) {
			return;
		}
		// Only the first ad whose position matches is shown: the return after addView ends the
		// loop, so later ads with the same position are ignored.
		for (final AdModel adModel : adList) {
			if (adModel.getPosition() == position) {
				MCResource resource = MCResource.getInstance(activity);
				// The layout and view ids are looked up by name through MCResource, so the layout
				// must contain views named mc_ad_text and mc_ad_img.
				View adView = inflater.inflate(resource.getLayoutId("mc_ad_exhibition_view"), null);
				TextView adText = (TextView) adView.findViewById(resource.getViewId("mc_ad_text"));
				final ImageView adImg = (ImageView) adView.findViewById(resource.getViewId("mc_ad_img"));
				// The title is set for every type, so an image ad shows its title as well.
				adText.setText(adModel.getTitle());
				if (adModel.getType() == AdModel.TYPE_IMAGE) {
					// The image loads asynchronously. The callback wraps its work in
					// runOnUiThread, so adImg is changed on the UI thread whichever thread
					// delivers the bitmap.
					AsyncTaskLoaderImage.getInstance(activity, activity.getClass().getSimpleName()).loadAsync(
							adModel.getImageUrl(), new AsyncTaskLoaderImage.BitmapImageCallback() {
								public void onImageLoaded(final Bitmap image, String url) {
									activity.runOnUiThread(new Runnable() {
										public void run() {
											// A failed load (a null bitmap) leaves adImg with the
											// visibility the layout gives it.
											if (image != null) {
												adImg.setImageBitmap(image);
												adImg.setVisibility(View.VISIBLE);
											}
										}
									});
								}
							});
				}
				adView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the parsed link in whatever app handles ACTION_VIEW for that URI.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adModel.getLinkUrl())));
					}
				});
				box.addView(adView);
				return;
			}
		}
	}

	/**
	 * The same as the other setAdViewBox with the arguments in a different order; it only forwards
	 * them.
	 */
	public static void setAdViewBox(Activity activity, RelativeLayout box, MCAdHelper adHelper, String exhibition,
			int position, HashMap<Integer, List<AdModel>> adHashMap, int key, LayoutInflater inflater,
			String appKey) {
		setAdViewBox(activity, box, position, inflater, adHashMap, exhibition, adHelper, key, appKey);
	}

	/**
	 * Shows the ads of a list row (row of list): the current page (dataDelegate) is the end of the
	 * list, and its ad places (MCPositionUtil) show the ads of position, position + 1, ... above
	 * their rows. Rows of earlier pages show none.
	 */
	public static void setAdapterHolder(Activity activity, HashMap<Integer, List<AdModel>> adHashMap, List list,
			MCAdHelper adHelper, RelativeLayout headerBox, RelativeLayout box, String exhibition, int position,
			LayoutInflater inflater, int row, int key, int pageSize, MCAdGetDataDelegate dataDelegate,
			String appKey) {
		headerBox.removeAllViews();
		box.removeAllViews();
		// The list holds every loaded row, and the current page's rows are its tail, so this gives
		// the row's index within that page. Example: 25 rows with a current page of 5 puts row 22
		// at pageRow 2; rows of earlier pages come out negative.
		int pageRow = row - (list.size() - dataDelegate.getCurrentPageContentList().size());
		// With pageSize 20 and AD_NUM 3 the step is 6. Places fall on page rows 0, 6 and 12 and
		// show position, position + 1 and position + 2; row 18 fails the last test because 18 / 6
		// = 3.
		int step = MCPositionUtil.getAdStep(pageSize, MCAdInitDataDelegate.AD_NUM);
		if (pageRow >= 0 && pageRow % step == 0 && pageRow / step < MCAdInitDataDelegate.AD_NUM) {
			setAdViewBox(activity, headerBox, position + pageRow / step, inflater, adHashMap, exhibition,
					adHelper, key, appKey);
		}
	}
}
