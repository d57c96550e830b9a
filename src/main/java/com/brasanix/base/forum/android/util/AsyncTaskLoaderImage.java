/*
 * Keeps one loader per screen tag in a static map, each with its own MCBitmapImageCache. loadAsync
 * fetches on the AsyncTask thread pool, and recycleBitmaps frees only that tag's bitmaps.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

/**
 * Loads images in the background as Bitmaps, one loader (and memory cache) for each screen tag, so
 * that a screen recycles only its own images.
 */
public class AsyncTaskLoaderImage {

	/**
	 * Read and written only inside the synchronized getInstance.
	 */
	private static HashMap<String, AsyncTaskLoaderImage> loaders = new HashMap<String, AsyncTaskLoaderImage>();

	private Context context;
	private MCBitmapImageCache imageCache;

	public interface BitmapImageCallback {
		/** Called off the UI thread; image is null when it could not be loaded. */
		void onImageLoaded(Bitmap image, String url);
	}

	private AsyncTaskLoaderImage(Context context) {
		this.context = context.getApplicationContext();
		imageCache = new MCBitmapImageCache(context);
	}

	public static void setImageCacheDir(String dir) {
		MCBitmapImageCache.setImageCacheDir(dir);
	}

	public static synchronized AsyncTaskLoaderImage getInstance(Context context, String tag) {
		AsyncTaskLoaderImage loader = loaders.get(tag);
		// A loader made for another application context is replaced, and its memory cache is lost
		// with it.
		if (loader == null || loader.context != context.getApplicationContext()) {
			loader = new AsyncTaskLoaderImage(context);
			loaders.put(tag, loader);
		}
		return loader;
	}

	public static String formatUrl(String url, String size) {
		return MCBitmapImageCache.formatUrl(url, size);
	}

	public void loadAsync(final String url, final BitmapImageCallback callback) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				// The callback runs on the pool thread, so it must move any view update onto the
				// UI thread itself.
				callback.onImageLoaded(imageCache.getBitmap(url), url);
			}
		});
	}

	/**
	 * A null list does nothing; the files stay on disk, so a later load reads from the file, not
	 * the network.
	 */
	public void recycleBitmaps(List<String> urls) {
		if (urls != null) {
			for (String url : urls) {
				imageCache.recycle(url);
			}
		}
	}
}
