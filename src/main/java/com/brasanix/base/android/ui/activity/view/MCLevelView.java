/*
 * Turns a level number into rows of level icons by writing it in base 4. Each base-4 digit says
 * how many icons of that kind to add, and the box receives them from the highest kind down.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * A user's level as icons in the given box: four icons of one kind make one of the next
 * (mc_forum_icons_level_1 to _5), the highest kinds first. Level 6 shows one level_2 and two
 * level_1 icons.
 */
public class MCLevelView {

	private static final int KINDS = 5;

	/**
	 * type is MCConstant.LEVEL_NOW or LEVEL_NOWRAP; the icons go into the box in one row either
	 * way.
	 */
	public MCLevelView(Context context, int level, LinearLayout box, LayoutInflater inflater, int type) {
		MCResource resource = MCResource.getInstance(context);
		int[] counts = new int[KINDS];
		// The low four kinds take one base-4 digit each, lowest first; for level 6: 6 % 4 = 2
		// level_1, then 1 % 4 = 1 level_2, leaving 0.
		for (int i = 0; i < KINDS - 1 && level > 0; i++) {
			counts[i] = level % 4;
			level = level / 4;
		}
		// The top kind takes whatever quotient is left, with no cap: level 300 gives one level_5,
		// then 0, 2 and 3 of level_4 to level_2, and none of level_1.
		counts[KINDS - 1] = level;
		for (int i = KINDS - 1; i >= 0; i--) {
			for (int j = 0; j < counts[i]; j++) {
				View item = inflater.inflate(resource.getLayoutId("mc_forum_part_level_item"), null);
				ImageView levelImg = (ImageView) item.findViewById(resource.getViewId("mc_forum_user_level_img"));
				levelImg.setImageResource(resource.getDrawableId("mc_forum_icons_level_" + (i + 1)));
				box.addView(item);
			}
		}
	}
}
