/*
 * Keeps one shared loader that turns MCBitmapImageCache bitmaps into BitmapDrawables on the
 * AsyncTask thread pool. deleteImg forces a fresh fetch of one url.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

/**
 * Loads images in the background as Drawables (user icons and the like).
 */
public class ImageCache {

	/**
	 * A single instance for the whole app, unlike AsyncTaskLoaderImage's one per tag.
	 */
	private static ImageCache imageCache = null;

	private Context context;
	private MCBitmapImageCache bitmapCache;

	public interface ImageCallback {
		/** Called off the UI thread; image is null when it could not be loaded. */
		void onImageLoaded(Drawable image, String url);
	}

	private ImageCache(Context context) {
		this.context = context.getApplicationContext();
		bitmapCache = new MCBitmapImageCache(context);
	}

	public static void setImageCacheDir(String dir) {
		MCBitmapImageCache.setImageCacheDir(dir);
	}

	public static synchronized ImageCache getInstance(Context context) {
		// Rebuilt when the application context differs, which also drops its memory cache.
		if (imageCache == null || imageCache.context != context.getApplicationContext()) {
			imageCache = new ImageCache(context);
		}
		return imageCache;
	}

	public static String formatUrl(String url, String size) {
		return MCBitmapImageCache.formatUrl(url, size);
	}

	public void loadAsync(final String url, final ImageCallback callback) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = bitmapCache.getBitmap(url);
				// Built with the app's Resources, so the drawable is scaled for the screen
				// density; a failed load passes null instead.
				callback.onImageLoaded(bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap), url);
			}
		});
	}

	/** Drops the image from memory and from its file, so that the next load fetches it anew. */
	public void deleteImg(String url) {
		bitmapCache.remove(url);
	}
}
