/*
 * Pure arithmetic for the ad places of a list page; setAdapterHolder uses the same step to place
 * ads.
 */
package com.brasanix.ad.android.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad places of a list page. A page of pageSize rows has adNum places, one every
 * pageSize / adNum rows from row 0; place i shows the ad of position adPosition + i.
 */
public class MCPositionUtil {

	/** The rows between two ad places of a page. */
	public static int getAdStep(int pageSize, int adNum) {
		// The step is never below 1, so the modulo in setAdapterHolder cannot divide by zero when
		// pageSize is smaller than adNum.
		return Math.max(pageSize / adNum, 1);
	}

	/**
	 * The ad positions a page of size rows shows: those whose place falls on one of its rows.
	 */
	public static List<Integer> createRefreshPosition(int adPosition, int pageSize, int size, int adNum) {
		List<Integer> positions = new ArrayList<Integer>();
		int step = getAdStep(pageSize, adNum);
		// Example: pageSize 20, size 8 and adNum 3 give step 6, so only places 0 and 6 fit and the
		// method returns adPosition and adPosition + 1.
		for (int i = 0; i < adNum && i * step < size; i++) {
			positions.add(adPosition + i);
		}
		return positions;
	}
}
