// Stand-in for the game-cloud SDK's AppUtils, which the splash reaches by reflection
// (SplashActivity.initAppId). Not the SDK: only the member the app calls.
package com.plugin.gamecloud;

import android.content.Context;
import android.provider.Settings;

public class AppUtils {

	/**
	 * The device's ANDROID_ID.
	 */
	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

}
