/*
 * Checks the cloud config fetch, both against the local config server from TestHelper and with
 * nothing listening, and checks the dialog that a tap on MainActivity's tvcount shows from the
 * fetched bean.
 */
package com.plugin.cloudapp;

import static com.plugin.cloudapp.TestHelper.await;
import static com.plugin.cloudapp.TestHelper.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InItTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The flag and the bean are static, so each test resets them before it starts.
	 */
	@Before
	public void noConfigYet() {
		InIt.isHttpBack = false;
		InIt.bmCloudBean = null;
	}

	@Test
	public void httpUrlFillsTheBeanAndCachesTheSplashImages() throws Exception {
		HttpServer server = TestHelper.startConfigServer();
		InIt.httpUrl(app);
		// isHttpBack turns true only after the splash images are fetched as well, so the server
		// can be stopped and the cache checked.
		await(() -> InIt.isHttpBack);
		server.stop(0);
		assertEquals("Cloud news", InIt.bmCloudBean.title);
		assertEquals(2, FileUtils.getLastLong(app, "bm_show_splash"));
		assertEquals(new File("stubs/cloudserver/www/bmsplashH.png").length(), new File(app.getCacheDir(), "bmsplashH.png").length());
		assertEquals(new File("stubs/cloudserver/www/bmsplashV.png").length(), new File(app.getCacheDir(), "bmsplashV.png").length());
	}

	@Test
	public void withNothingListeningItStillComesBackWithNoBean() throws Exception {
		// The fetch throws, is only logged, and isHttpBack is still set, leaving the bean null.
		InIt.httpUrl(app);
		await(() -> InIt.isHttpBack);
		assertNull(InIt.bmCloudBean);
	}

	@Test
	public void aTapOnTheMainScreenShowsTheBeansDialogOnlyWhenThereIsOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tvcount).performClick();
		// With no bean, showDialog returns at once and no dialog appears.
		assertNull(ShadowDialog.getLatestDialog());

		InIt.bmCloudBean = new BmCloudBean();
		InIt.bmCloudBean.title = "Title";
		InIt.bmCloudBean.message = "Message";
		InIt.bmCloudBean.url = "https://example.com/news";
		main.findViewById(R.id.tvcount).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(find(dialog, "Title").isShown() && find(dialog, "Message").isShown());
		// Open starts an ACTION_VIEW intent on the bean's url.
		find(dialog, app.getString(R.string.open)).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());
	}

}
