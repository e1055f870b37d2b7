/*
 * Checks Log's stack trace text, descriptions, duration formatting and file logging, together with
 * Log2's unwrapping of an exception to its root cause.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest {

	@Test
	void stackTracesAndDescriptionsCarryTheRealText() {
		IOException e = new IOException("disk gone", new IllegalStateException("root"));
		String trace = Log.stackTrace(e);
		assertTrue(trace.startsWith("java.io.IOException: disk gone"));
		assertTrue(trace.contains("Caused by: java.lang.IllegalStateException: root"));
		// The trace must include stack frames, so the name of this test class appears in it.
		assertTrue(trace.contains("LogTest"));
		assertTrue(Log.describe(e, "while saving").startsWith("while saving"));
		assertTrue(Log2.unwrap(e).startsWith("java.lang.IllegalStateException: root"));
		// A null throwable gives an empty string.
		assertEquals("", Log.stackTrace(null));
	}

	@Test
	void durationsAreFormattedAsClockTime() {
		// Under an hour the form is mm:ss.SSS; 3661001 ms is 1 h, 1 min, 1 s and 1 ms, giving
		// 1:01:01.001.
		assertEquals("00:01.500", Log.formatDuration(1500));
		assertEquals("1:01:01.001", Log.formatDuration(3661001));
		assertEquals(1.5, Log.toSeconds(1500));
	}

	@Test
	void logFileReceivesTheMessages(@TempDir Path dir) throws IOException {
		// The file is set to INFO, so the debug line must not reach it; flush is called before
		// reading so that buffered lines are written.
		Path file = Log.initLogFile(dir, "run", Level.INFO);
		Log.logger.info("written to the file");
		Log.logger.debug("below the level");
		Log.flush();
		String text = Files.readString(file);
		assertTrue(text.contains("written to the file"));
		assertTrue(!text.contains("below the level"));
	}
}
