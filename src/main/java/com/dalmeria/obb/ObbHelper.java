package com.dalmeria.obb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * The state a CopyObbThread reads and writes. Its handler, on the main looper, gets 100 (progress),
 * 101 (done; obj is the bmgame.apk path, empty when stopped or when there was none) and 102
 * (failed).
 */
public class ObbHelper {

	volatile boolean running;
	volatile long currentSize;
	final Handler handler;
	private final Context context;

	public ObbHelper(Context context, Handler.Callback callback) {
		this.context = context;
		handler = new Handler(Looper.getMainLooper(), callback);
	}

	public void start(boolean simpleCopy) {
		currentSize = 0;
		running = true;
		new CopyObbThread(this, context, simpleCopy).start();
	}

	public void stop() {
		running = false;
	}

	/**
	 * The app's external files dir, which the package installer can read.
	 */
	public static File getBaseDir(Context context) {
		return context.getExternalFilesDir(null);
	}

}
