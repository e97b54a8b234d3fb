/*
 * Writes two lines through the shared LogRecorder and reads the log file back to check their order
 * and text.
 */
package com.dalmeria.common.util;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogRecorderTest {

	@Test
	public void linesReadBackInOrderWithTheirTags() throws Exception {
		LogRecorder.getInstance().write("First", "one");
		LogRecorder.getInstance().write("Second", "two");
		List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "dalmeria_log.txt").toPath());
		assertEquals(2, lines.size());
		// Index 24 skips the timestamp: yyyy-MM-dd HH:mm:ss.SSS is 23 characters, plus the
		// separating space.
		assertEquals("First: one", lines.get(0).substring(24));
		assertEquals("Second: two", lines.get(1).substring(24));
	}

}
