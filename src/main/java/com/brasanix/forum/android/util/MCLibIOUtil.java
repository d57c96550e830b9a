package com.brasanix.forum.android.util;

import java.io.File;

public class MCLibIOUtil {

	public static final String FS = File.separator;
}
