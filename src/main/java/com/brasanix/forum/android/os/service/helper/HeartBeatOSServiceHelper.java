/*
 * Starts and stops HeartMsgOSService through explicit intents on the given Context. Each call
 * builds a fresh intent that names that service class.
 */
package com.brasanix.forum.android.os.service.helper;

import android.content.Context;
import android.content.Intent;

import com.brasanix.forum.android.os.service.HeartMsgOSService;

public class HeartBeatOSServiceHelper {

	public static void startHeartBeatService(Context context) {
		context.startService(new Intent(context, HeartMsgOSService.class));
	}

	public static void stopHeartBeatService(Context context) {
		context.stopService(new Intent(context, HeartMsgOSService.class));
	}
}
