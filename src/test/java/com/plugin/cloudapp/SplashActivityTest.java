/*
 * Checks which splash image shows for the stored bm_show_splash value and the orientation, how
 * bitmaps are sampled, and where the permission answers lead. TestHelper.answerPermissions answers
 * the prompt and returns the permissions asked for.
 */
package com.plugin.cloudapp;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.plugin.cloudapp.TestHelper.answerPermissions;
import static com.plugin.cloudapp.TestHelper.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;

import com.dalmeria.obb.WelcomeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void noConfigYet() {
		InIt.isHttpBack = false;
		InIt.bmCloudBean = null;
	}

	private SplashActivity splash() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** Asserts the splash image's size, after caching the named image from the stand-in's files. */
	private void assertSplash(int width, int height, String cached) throws Exception {
		if (cached != null) {
			// Files.copy fails when the target exists, so each image is cached at most once per
			// test.
			Files.copy(new File("stubs/cloudserver/www", cached).toPath(), new File(app.getCacheDir(), cached).toPath());
		}
		Drawable image = splash().imageView.getDrawable();
		assertEquals(width + "x" + height, image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight());
	}

	@Test
	public void storedTwoShowsTheCachedImageForTheOrientationElseTheBundledOne() throws Exception {
		assertNull(splash().imageView.getDrawable());
		FileUtils.saveLastLong(app, "bm_show_splash", 2);
		// With 2 stored and nothing cached, the bundled portrait image shows at 9x16; once
		// bmsplashV.png is cached, that file shows at 18x32 instead.
		assertSplash(9, 16, null);
		assertSplash(18, 32, "bmsplashV.png");
		// Each splash() builds a new activity, so the landscape qualifier applies to the two H
		// checks.
		RuntimeEnvironment.setQualifiers("+land");
		assertSplash(16, 9, null);
		assertSplash(32, 18, "bmsplashH.png");
	}

	@Test
	public void decodingSamplesDownToNoLessThanTheRequestedSize() {
		// e.g. a 32x18 image asked for 16x9: 16 ≥ 16 and 9 ≥ 9 let inSampleSize reach 2, then 8 <
		// 16 stops it, so 16x9 comes out.
		Bitmap bitmap = FileUtils.decodeSampledBitmapFromPath("stubs/cloudserver/www/bmsplashH.png", 16, 9);
		assertEquals("16x9", bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	@Test
	public void refusingAllFetchesNothingAndStaysOnTheSplash() throws Exception {
		SplashActivity splash = splash();
		assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE}, answerPermissions(splash, PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED));
		// The pause gives any background fetch time to run, and the looper then runs 10 seconds
		// on, so a false isHttpBack shows that no fetch started.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(InIt.isHttpBack);
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Back while still waiting: a reply after that opens nothing.
		splash.onBackPressed();
		// Flagged by hand as a late reply; running the looper on must still open nothing.
		InIt.isHttpBack = true;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aStorageGrantReadsTheDeviceIdFetchesTheConfigAndGoesOn() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		HttpServer server = TestHelper.startConfigServer();
		SplashActivity splash = splash();
		// Both storage permissions granted with phone state denied is enough to fetch and go on to
		// WelcomeActivity.
		answerPermissions(splash, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED);
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		server.stop(0);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Cloud news", InIt.bmCloudBean.title);
		// The device id set above reaches the BmCloud log as strObject:device-7.
		assertTrue(ShadowLog.getLogsForTag("BmCloud").stream().anyMatch(log -> log.msg.equals("strObject:device-7")));
	}

}
