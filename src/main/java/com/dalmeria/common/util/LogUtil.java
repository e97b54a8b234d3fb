package com.dalmeria.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class LogUtil {

	private static final String TAG = "LogUtil";

	/**
	 * With two or more parts the first is the tag and the rest make the message. A lone part is
	 * logged under TAG.
	 */
	public static void log(String... parts) {
		if (parts.length > 1) {
			Log.i(parts[0], TextUtils.join("", Arrays.asList(parts).subList(1, parts.length)));
		} else {
			Log.i(TAG, parts[0]);
		}
	}

}
