package com.brasanix.forum.android.util;

import android.content.Context;

import java.io.File;

public class MCLibIOUtil {

	public static final String FS = File.separator;

	/** The app's own folder for the files it keeps (images, photos); no separator at its end. */
	public static String getBaseLocalLocation(Context context) {
		return context.getFilesDir().getPath();
	}
}
