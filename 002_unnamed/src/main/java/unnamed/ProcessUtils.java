/*
 * Runs a command with stderr merged into stdout, waits for it to end, and returns all of its
 * output, trimmed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class ProcessUtils {
	private ProcessUtils() {
	}

	public static String run(String... command) throws IOException {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (InputStream in = process.getInputStream()) {
			String output = new String(in.readAllBytes(), Charset.defaultCharset());
			process.waitFor();
			return output.trim();
		} catch (InterruptedException e) {
			// An interrupt restores the thread's flag, ends the process and surfaces as an
			// IOException.
			Thread.currentThread().interrupt();
			process.destroy();
			throw new IOException(e);
		}
	}
}
