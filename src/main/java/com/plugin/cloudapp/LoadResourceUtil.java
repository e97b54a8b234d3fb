package com.plugin.cloudapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Finds the app's resources and classes by name, through the application context.
 */
public class LoadResourceUtil {

	private static final LoadResourceUtil instance = new LoadResourceUtil();
	private Context context;

	public static LoadResourceUtil getInstance() {
		return instance;
	}

	void init(Context context) {
		this.context = context;
	}

	public Drawable getDrawable(String name) {
		return context.getResources().getDrawable(
				context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
	}

	/**
	 * The class of that name, or null when there is none.
	 */
	public Class getClass(String name) {
		try {
			return context.getClassLoader().loadClass(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

}
