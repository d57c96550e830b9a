/*
 * Colours one part of a text view's text with an app colour found by name.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class MCColorUtil {

	/**
	 * Shows text in the TextView with the characters from start to end (exclusive) in the app's
	 * colour of that name.
	 */
	public static void setTextViewPart(Context context, TextView textView, String text, int start, int end,
			String colorName) {
		SpannableString spannable = new SpannableString(text);
		// The colour is found by name through MCResource, then read from Resources.
		int color = context.getResources().getColor(MCResource.getInstance(context).getColorId(colorName));
		// For "Reply to Tom" with start 9 and end 12, only "Tom" is coloured; text later typed at
		// either edge is not.
		spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
	}
}
