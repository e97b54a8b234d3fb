package com.dalmeria.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogRecorder {

	private static final LogRecorder instance = new LogRecorder();

	public static LogRecorder getInstance() {
		return instance;
	}

	/**
	 * Appends "time tag: msg" to dalmeria_log.txt at the external storage root. A failed write is
	 * ignored, so logging never stops the caller.
	 */
	public synchronized void write(String tag, String msg) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		try {
			FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "dalmeria_log.txt"), true);
			writer.write(time + " " + tag + ": " + msg + "\n");
			writer.close();
		} catch (IOException e) {
			// Best effort: the log is only an aid.
		}
	}

}
