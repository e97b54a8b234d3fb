package com.plugin.cloudapp;

import android.app.Application;

/**
 * Hands the application context to LoadResourceUtil before any activity starts.
 */
public class CloudApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		LoadResourceUtil.getInstance().init(this);
	}

}
