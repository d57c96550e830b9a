/*
 * Renders face tags in text as inline images, using a regex over the string and drawables found by
 * name through MCResource.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MCFaceUtil {

	/** A face tag in the text: [face6] is shown as the drawable mc_forum_face6. */
	private static final Pattern FACE_TAG = Pattern.compile("\\[face(\\d+)\\]");

	/**
	 * Shows str in the text view with each face tag replaced by its face image; tags without an
	 * image stay as text.
	 */
	public static void setStrToFace(TextView textView, String str, Context context) {
		if (str == null) {
			return;
		}
		MCResource resource = MCResource.getInstance(context);
		SpannableString text = new SpannableString(str);
		// Faces are 1.5 times the text size: 20 px text gives 30 px square images.
		int size = (int) (textView.getTextSize() * 1.5);
		Matcher matcher = FACE_TAG.matcher(str);
		while (matcher.find()) {
			int drawableId = resource.getDrawableId("mc_forum_face" + matcher.group(1));
			// getIdentifier gives 0 when the app has no drawable of that name, e.g. [face999];
			// that tag is left as text.
			if (drawableId != 0) {
				Drawable face = context.getResources().getDrawable(drawableId);
				face.setBounds(0, 0, size, size);
				// The span covers the whole tag, so "[face6]" shows as one image in place of its
				// seven characters.
				text.setSpan(new ImageSpan(face), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(text);
	}
}
