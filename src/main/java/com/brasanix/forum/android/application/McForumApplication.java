/*
 * Stores itself in a static field at start, starts the heartbeat and location services, and keeps
 * a list of open activities that finishAllActivity closes together.
 */
package com.brasanix.forum.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brasanix.forum.android.os.service.LocationOSService;
import com.brasanix.forum.android.os.service.helper.HeartBeatOSServiceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start: keeps the open screens and starts the heartbeat and location services.
 */
public class McForumApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null until then.
	 */
	private static McForumApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static McForumApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		HeartBeatOSServiceHelper.startHeartBeatService(this);
		startService(new Intent(this, LocationOSService.class));
	}

	public void addAcitvity(Activity activity) {
		activityList.add(activity);
	}

	public void remove(Activity activity) {
		activityList.remove(activity);
	}

	public void finishAllActivity() {
		// Loops over a copy, so a remove call made while an activity finishes cannot change the
		// list being iterated.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		// Cleared here too, in case finished activities never call remove.
		activityList.clear();
	}
}
