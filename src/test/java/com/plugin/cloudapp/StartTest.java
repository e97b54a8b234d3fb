/*
 * Walks the app from the launcher intent to the main screen's dialog, building each screen from
 * the intent the one before it started and printing its texts; the only assertion is that the
 * dialog is showing.
 */
package com.plugin.cloudapp;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.plugin.cloudapp.TestHelper.await;
import static com.plugin.cloudapp.TestHelper.textViews;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

/**
 * The start (mvn -q test -Dtest=StartTest): runs the app from its launcher as a user who allows
 * all, with Robolectric as the host and the config server stand-in on this machine, and prints
 * each screen up to the main screen's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Activity show(Intent intent) throws Exception {
		// The class comes from the intent's component, and the same intent is handed to the
		// activity it builds.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		System.out.println(activity.getClass().getSimpleName() + " shows " + texts(activity.getWindow()));
		return activity;
	}

	private static String texts(android.view.Window window) {
		StringBuilder texts = new StringBuilder();
		// Each TextView in the window's view tree is printed in brackets, in the order textViews
		// gives them.
		for (TextView view : textViews(window.getDecorView())) {
			texts.append("[").append(view.getText()).append("]");
		}
		return texts.toString();
	}

	@Test
	public void fromTheLauncherToTheCloudDialog() throws Exception {
		// A mounted volume gives the copy screen an obb dir to copy into.
		ShadowEnvironment.addExternalDir("sdcard");
		HttpServer server = TestHelper.startConfigServer();
		SplashActivity splash = (SplashActivity) show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		System.out.println("Splash image: " + (splash.imageView.getDrawable() == null ? "none (white)" : "shown")
				+ "; the user allows all of " + Arrays.toString(TestHelper.answerPermissions(splash, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED)));
		// The first start after the grant is the copy screen.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity welcome = show(shadowOf(app).getNextStartedActivity());
		// The copy screen finishes itself on 101, after starting the installer and MainActivity.
		await(welcome::isFinishing);
		System.out.println("Copied: " + texts(welcome.getWindow()));
		// Robolectric hands back the latest start first: MainActivity, then the installer.
		Intent main = shadowOf(app).getNextStartedActivity();
		Intent install = shadowOf(app).getNextStartedActivity();
		System.out.println("Installer gets " + install.getData() + " as " + install.getType());
		// The splash went on only after the config fetch was over, so the bean is already set for
		// this tap.
		show(main).findViewById(R.id.tvcount).performClick();
		server.stop(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("A tap on tvcount shows the dialog " + texts(dialog.getWindow()));
		// A showing dialog means showDialog had a bean to show.
		assertTrue(dialog.isShowing());
	}

}
