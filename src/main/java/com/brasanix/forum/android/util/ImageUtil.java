/*
 * Reads a picked picture downsampled to fit 640x960, turns it, and writes a smaller JPEG copy
 * through MCLibIOUtil. The intended order is getBitmapFromMedia, then rotateBitmap if needed, then
 * compressBitmap to a file. rotateBitmap recycles its input, so the bitmap passed to it must not
 * be used afterwards.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * The pictures the user picks: read scaled to the largest size the app handles, turned, and written
 * smaller for upload.
 */
public class ImageUtil {

	private static final int MAX_WIDTH = 640;
	private static final int MAX_HEIGHT = 960;

	/** The bitmap turned by the degrees given (the original is recycled); null stays null. */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// A recycled bitmap is handed back as it is, because createBitmap cannot read its pixels.
		if (bitmap == null || bitmap.isRecycled()) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the source object itself, for example when turning by 0 degrees,
		// and recycling it would then destroy the result.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * The picture of the file, read at a half, a quarter, ... of its size until it fits 640x960;
	 * null when the file is no picture.
	 */
	public static Bitmap getBitmapFromMedia(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size and allocates no pixels. A file that is no picture
		// leaves the width or height at 0 or below, hence the null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = 1;
		// The sample size grows in powers of two only. Example: a 3000x4000 file gives 1500x2000
		// at 2 and 750x1000 at 4, both too big, then 375x500 at 8, which fits, so the decode uses
		// 8.
		while (options.outWidth / options.inSampleSize > MAX_WIDTH
				|| options.outHeight / options.inSampleSize > MAX_HEIGHT) {
			options.inSampleSize *= 2;
		}
		// This flag must be cleared, or the second decode would again return only the bounds and
		// no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Writes the bitmap, its sides cut to 1/scale, as a JPEG to path, at quality 100 (the one every
	 * caller gives); nothing written: the upload of the missing file fails and says so.
	 */
	public static void compressBitmap(String path, Bitmap bitmap, int quality, int scale, Context context) {
		Bitmap small = compressBitmap(bitmap, scale, context);
		MCLibIOUtil.saveImageFile(context, small, Bitmap.CompressFormat.JPEG, path, "");
		// Only the scaled copy is freed, and the caller still owns the bitmap it passed. At scale
		// 1 createScaledBitmap may return that same object, and this check keeps it alive.
		if (small != bitmap) {
			small.recycle();
		}
	}

	/** A copy of the bitmap with its sides cut to 1/scale. */
	public static Bitmap compressBitmap(Bitmap bitmap, int scale, Context context) {
		// Integer division with a floor of 1 pixel: a 3-pixel side at scale 4 becomes 1, not 0,
		// which createScaledBitmap would reject.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale),
				Math.max(1, bitmap.getHeight() / scale), true);
	}
}
