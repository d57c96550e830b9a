/*
 * Wraps Resources.getIdentifier for each resource type, keeping one shared instance tied to the
 * application context.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;

/**
 * Looks the app's own resources up by name, so that the code needs no generated R class.
 */
public class MCResource {

	private static MCResource resource = null;
	private Context context;

	private MCResource(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Not synchronized; the instance is replaced only when the application context differs.
	 */
	public static MCResource getInstance(Context context) {
		if (resource == null || resource.context != context.getApplicationContext()) {
			resource = new MCResource(context);
		}
		return resource;
	}

	private int getId(String name, String type) {
		// Returns 0 when the package has no resource of that name and type, so callers must check
		// for 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int getStringId(String name) {
		return getId(name, "string");
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	public int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	public int getColorId(String name) {
		return getId(name, "color");
	}

	public String getString(String name) {
		// An unknown name gives id 0, and Context.getString then throws
		// Resources.NotFoundException.
		return context.getString(getStringId(name));
	}
}
