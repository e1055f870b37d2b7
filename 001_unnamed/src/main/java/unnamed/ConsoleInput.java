package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ConsoleInput {

	private ConsoleInput() {
	}

	/** Prints the prompt and waits until a line (or the end of the input) has been read. */
	public static void await(InputStream in, String prompt) {
		System.out.println(prompt);
		try {
			int c;
			do {
				// Stops at a newline or at the end of input; a read error is only logged and ends
				// the wait.
				c = in.read();
			} while (c != -1 && c != '\n');
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
