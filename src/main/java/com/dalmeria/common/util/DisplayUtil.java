package com.dalmeria.common.util;

import android.content.Context;

public class DisplayUtil {

	/**
	 * Turns dp into pixels by the screen density, rounded to the nearest pixel.
	 */
	public static int dp2px(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

}
