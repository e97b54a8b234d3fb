/*
 * Runs the copy screen against a zip built in each test and set as the app's sourceDir, then
 * checks the files copied, the intents started and the failure dialog. Starts are read back from
 * the application shadow, where MainActivity comes out before the installer intent, if any.
 */
package com.dalmeria.obb;

import static com.plugin.cloudapp.TestHelper.await;
import static com.plugin.cloudapp.TestHelper.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.plugin.cloudapp.MainActivity;
import com.plugin.cloudapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Where the tests expect the copied game: APK/bmgame.apk under the app's external files dir.
	 */
	private final File apk = new File(ObbHelper.getBaseDir(app), "APK/bmgame.apk");
	/**
	 * Set from ObbHelper's main-looper callback once it gets 101.
	 */
	private boolean done;

	@Before
	public void mountStorage() {
		// Robolectric has no obb dir until the device has an external storage volume.
		ShadowEnvironment.addExternalDir("sdcard");
	}

	/** Sets the app's sourceDir at an APK with a game of gameSize bytes and two sdcard files. */
	private void useApk(int gameSize) throws Exception {
		File zip = new File(app.getCacheDir(), "app.apk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("assets/bmgame.apk"));
		out.write(new byte[gameSize]);
		// Entries under assets/sdcard/ are expected to land at the matching place on external
		// storage, as the assertions below check.
		out.putNextEntry(new ZipEntry("assets/sdcard/Android/obb/com.plugin.cloudapp/main.obb"));
		out.write(new byte[3]);
		out.putNextEntry(new ZipEntry("assets/sdcard/Android/data/com.plugin.cloudapp/files/game.dat"));
		out.write(new byte[4]);
		out.close();
		// The copy under test reads this zip through the app's sourceDir.
		app.getApplicationInfo().sourceDir = zip.getPath();
	}

	/** Waits for the copy to end in MainActivity; returns what was started before it, if anything. */
	private Intent startedBeforeMain() throws Exception {
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		// Robolectric hands back the latest start first.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The second start is the installer intent, or null when MainActivity was the only start.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void copiesTheGameThenHandsItToTheInstallerAndOpensMain() throws Exception {
		useApk(5);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent install = startedBeforeMain();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The game keeps its 5 bytes, and main.obb its 3 bytes in the app's obb dir.
		assertEquals(5, apk.length());
		assertEquals(3, new File(app.getObbDir(), "main.obb").length());
		// Android/data/<pkg>/files/game.dat: the app's data dir is its files dir's parent.
		assertEquals(4, new File(app.getExternalFilesDir(null).getParentFile(), "files/game.dat").length());
	}

	@Test
	public void aFailedCopyOffersToTryAgain() throws Exception {
		useApk(5);
		// A directory inside the target path stops bmgame.apk from being written as a file, so the
		// copy fails and posts 102.
		new File(apk, "dir").mkdirs();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		await(() -> ShadowDialog.getLatestDialog() != null);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(find(dialog, app.getString(R.string.copy_failed_title)).isShown());
		// With the inner directory gone, Retry starts a fresh copy that this time reaches the
		// installer.
		new File(apk, "dir").delete();
		find(dialog, app.getString(R.string.retry)).performClick();
		assertEquals(Intent.ACTION_VIEW, startedBeforeMain().getAction());
	}

	@Test
	public void aStoppedCopyReportsAnEmptyPath() throws Exception {
		// 8 << 20 is 8,388,608 bytes; the length check below shows destroy cut the copy short.
		useApk(8 << 20);
		// create without the rest of setup runs onCreate, which starts the copy, and destroy
		// clears the running flag right after.
		Robolectric.buildActivity(WelcomeActivity.class).create().destroy();
		assertNull(startedBeforeMain());
		assertTrue(apk.length() < 8 << 20);
	}

	@Test
	public void anApkWithNothingToCopyReportsAnEmptyPath() throws Exception {
		File zip = new File(app.getCacheDir(), "empty.apk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		out.close();
		app.getApplicationInfo().sourceDir = zip.getPath();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// An APK with no bmgame.apk entry gives an empty path, so MainActivity is the only start.
		assertNull(startedBeforeMain());
	}

	@Test
	public void simpleCopyKeepsThePathUnderExternalStorage() throws Exception {
		useApk(5);
		// true is the mode startCopy picks below Android 11, which keeps sdcard paths under the
		// external storage root.
		new ObbHelper(app, msg -> done |= msg.what == 101).start(true);
		await(() -> done);
		assertEquals(3, new File(Environment.getExternalStorageDirectory(), "Android/obb/com.plugin.cloudapp/main.obb").length());
	}

}
