/*
 * Resolves drawables and colours by name through MCResource, keeping one instance tied to the
 * application context.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks the theme's drawables and colours up by name. The app ships one theme, its own resources,
 * so the theme name given is not looked at.
 */
public class MCThemeResource {

	private static MCThemeResource themeResource = null;
	private Context context;

	private MCThemeResource(Context context) {
		this.context = context.getApplicationContext();
	}

	public static MCThemeResource getInstance(Context context, String themeName) {
		if (themeResource == null || themeResource.context != context.getApplicationContext()) {
			themeResource = new MCThemeResource(context);
		}
		return themeResource;
	}

	public Drawable getDrawable(String name) {
		// A name with no drawable gives id 0, and getDrawable then throws
		// Resources.NotFoundException; getColor below behaves the same.
		return context.getResources().getDrawable(MCResource.getInstance(context).getDrawableId(name));
	}

	public int getColor(String name) {
		return context.getResources().getColor(MCResource.getInstance(context).getColorId(name));
	}
}
