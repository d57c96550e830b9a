/*
 * Looks an image up by url in three places in order: an in-memory map, a file named after the url,
 * and an HTTP GET that writes that file. Failures return null and delete the file, so a bad
 * download is never kept. remove drops both copies, recycle only the memory one.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Images loaded over HTTP, kept in memory and as files under the image cache directory (below
 * MCLibIOUtil.getBaseLocalLocation). getBitmap does network and file work: call it off the UI thread.
 */
public class MCBitmapImageCache {

	/**
	 * A path part appended after the base location and before the file name; setImageCacheDir
	 * changes it for every instance.
	 */
	private static String imageCacheDir = MCLibIOUtil.FS;

	private Context context;
	/**
	 * Synchronized because pool threads read and fill it at the same time.
	 */
	private Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public MCBitmapImageCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public static void setImageCacheDir(String dir) {
		imageCacheDir = dir;
	}

	/**
	 * The url asking the server for the image at the given size, e.g. "100x100". An empty url stays
	 * as it is.
	 */
	public static String formatUrl(String url, String size) {
		if (StringUtil.isEmpty(url)) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "size=" + size;
	}

	private File getFile(String url) {
		return new File(MCLibIOUtil.getBaseLocalLocation(context) + imageCacheDir
				+ url.replaceAll("[^A-Za-z0-9.]", "_"));
	}

	/**
	 * The image from memory, else from its file, else fetched and saved to its file; null when it
	 * cannot be had (no url, no answer, not an image).
	 */
	public Bitmap getBitmap(String url) {
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = bitmaps.get(url);
		// A bitmap that was recycled counts as absent and is decoded again from its file.
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		File file = getFile(url);
		try {
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Waits at most 10 s to connect and 20 s between reads; a timeout throws and ends
				// in null.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				// Any answer other than 200 returns null before any file is written.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					return null;
				}
				file.getParentFile().mkdirs();
				// each thread writes its own part file: lists load the same icon in several rows at once
				File part = new File(file.getPath() + "." + Thread.currentThread().getId());
				MCLibIOUtil.copyStream(conn.getInputStream(), new FileOutputStream(part));
				conn.disconnect();
				// The final file gets its name only after the whole download is copied, so
				// decodeFile reads complete files.
				part.renameTo(file);
			}
			bitmap = BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap == null) {
			// Deleting a file that failed to decode makes the next call download it again instead
			// of failing forever.
			file.delete();
		} else {
			bitmaps.put(url, bitmap);
		}
		return bitmap;
	}

	/** Forgets the image in memory and deletes its file, so that the next load fetches it anew. */
	public void remove(String url) {
		if (url != null) {
			bitmaps.remove(url);
			getFile(url).delete();
		}
	}

	/** Frees the image's memory; its file stays for the next load. */
	public void recycle(String url) {
		// Taken out of the map first, so no later getBitmap can hand out the recycled bitmap.
		Bitmap bitmap = bitmaps.remove(url);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
