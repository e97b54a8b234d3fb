package com.plugin.cloudapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.dalmeria.dialog.ConfirmDialog;
import com.dalmeria.dialog.DialogParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The cloud config: fetched once per start by httpUrl, shown by showDialog.
 */
public class InIt {

	/**
	 * Turns true once httpUrl is over, whatever its outcome; the splash waits for it.
	 */
	public static volatile boolean isHttpBack;
	public static BmCloudBean bmCloudBean;

	/**
	 * In a background thread: reads the config JSON from the cloud_config_url setting into
	 * bmCloudBean, stores its show_splash under bm_show_splash and caches the splash images it
	 * names, relative to the config URL, for the next start.
	 */
	public static void httpUrl(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL configUrl = new URL(context.getString(R.string.cloud_config_url));
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					fetch(configUrl, body);
					JSONObject config = new JSONObject(body.toString("UTF-8"));
					BmCloudBean bean = new BmCloudBean();
					bean.title = config.getString("title");
					bean.message = config.getString("message");
					bean.url = config.getString("url");
					bmCloudBean = bean;
					FileUtils.saveLastLong(context, "bm_show_splash", config.getLong("show_splash"));
					fetch(new URL(configUrl, config.getString("splash_h")),
							new FileOutputStream(new File(context.getCacheDir(), "bmsplashH.png")));
					fetch(new URL(configUrl, config.getString("splash_v")),
							new FileOutputStream(new File(context.getCacheDir(), "bmsplashV.png")));
				} catch (Exception e) {
					Log.i("BmCloud", "httpUrl " + e);
				}
				isHttpBack = true;
			}
		}).start();
	}

	private static void fetch(URL url, OutputStream out) throws IOException {
		InputStream in = url.openStream();
		byte[] buf = new byte[8192];
		int read;
		while ((read = in.read(buf)) != -1) {
			out.write(buf, 0, read);
		}
		in.close();
		out.close();
	}

	/**
	 * The bean's title and message; the positive button opens its url. No bean, no dialog.
	 */
	public static void showDialog(final Activity activity, final BmCloudBean bean) {
		if (bean == null) {
			return;
		}
		DialogParams params = new DialogParams();
		params.context = activity;
		params.title = bean.title;
		params.message = bean.message;
		params.positiveText = activity.getString(R.string.open);
		params.negativeText = activity.getString(R.string.close);
		params.positiveColor = Color.parseColor("#1E88E5");
		params.negativeColor = Color.GRAY;
		params.positiveListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)));
			}
		};
		new ConfirmDialog(params).show();
	}

}
