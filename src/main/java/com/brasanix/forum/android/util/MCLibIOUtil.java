/*
 * File helpers that pick the app's storage folder, save a bitmap to a file and copy one stream
 * into another.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MCLibIOUtil {

	public static final String FS = File.separator;

	/** The app's own folder for the files it keeps (the paths of MCConstant are below it). */
	public static String getBaseLocalLocation(Context context) {
		File dir = context.getExternalFilesDir(null);
		// External app storage can be unavailable, giving null, and internal storage is used then.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/** Writes the bitmap to base + relative, making its folders; false when it cannot. */
	public static boolean saveImageFile(Context context, Bitmap bitmap, Bitmap.CompressFormat format,
			String relative, String base) {
		// The path is plain concatenation. ImageUtil passes the full path as relative with an
		// empty base; other callers must supply the separator themselves.
		File file = new File(base + relative);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality is fixed at 100 here, and the format decides whether quality matters; PNG
			// ignores it.
			boolean saved = bitmap.compress(format, 100, out);
			out.close();
			return saved;
		} catch (Exception e) {
			return false;
		}
	}

	/** Copies in to out, then closes both. */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}
}
