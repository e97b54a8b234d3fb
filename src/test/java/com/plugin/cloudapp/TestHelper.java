/*
 * Helpers for Robolectric tests that drive the main looper until a condition holds, find a
 * TextView by its exact text, start the config server on the port of the cloud_config_url setting,
 * and answer an activity's pending permission request with given results.
 */
package com.plugin.cloudapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloudserver.ConfigServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class TestHelper {

	/** Runs the main looper, 100 ms of its clock at a time, until the condition holds (10 s at most). */
	public static void await(BooleanSupplier condition) throws Exception {
		// Each pass advances the looper clock 100 ms, then sleeps 10 ms of real time so work on
		// other threads can proceed.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		// Fails the test if the condition is still false after the last pass.
		assertTrue(condition.getAsBoolean());
	}

	public static List<TextView> textViews(View view) {
		List<TextView> found = new ArrayList<>();
		if (view instanceof TextView) {
			found.add((TextView) view);
		}
		// Depth-first, so a parent comes before its children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
		}
		return found;
	}

	public static TextView find(View root, String text) {
		for (TextView view : textViews(root)) {
			// Exact, case-sensitive match; the first hit in tree order wins, else null.
			if (view.getText().toString().equals(text)) {
				return view;
			}
		}
		return null;
	}

	public static HttpServer startConfigServer() throws Exception {
		return ConfigServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cloud_config_url)).getPort());
	}

	/** Answers the activity's permission request as the user would; returns what it asked for. */
	public static String[] answerPermissions(Activity activity, int... results) {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Takes the same request off the plain started-activity queue so later checks don't see
		// it.
		shadowOf(activity).getNextStartedActivity();
		String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		// Results pair with the asked names by index.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		return asked;
	}

}
