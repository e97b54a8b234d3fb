package com.plugin.cloudapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileUtils {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("bm_cloud", Context.MODE_PRIVATE);
	}

	/**
	 * The long stored under key, 0 when there is none.
	 */
	public static long getLastLong(Context context, String key) {
		return preferences(context).getLong(key, 0);
	}

	public static void saveLastLong(Context context, String key, long value) {
		preferences(context).edit().putLong(key, value).commit();
	}

	/**
	 * Decodes with the largest power-of-two inSampleSize that keeps the image at least
	 * reqWidth x reqHeight; null when the file can't be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

}
