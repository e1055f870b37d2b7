/*
 * Reads text lines byte by byte from a stream and asks yes-or-no style questions on a console.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

public final class StreamUtil {
	private StreamUtil() {
	}

	public static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		// Stops at LF or at end of stream and drops every CR, so "ab\r\n" gives "ab"; the bytes
		// are decoded together afterwards, so multi-byte characters stay whole.
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		// Returns null only at end of stream with nothing read; an empty line followed by more
		// data gives "".
		if (c == -1 && line.size() == 0) {
			return null;
		}
		return line.toString(Charset.defaultCharset());
	}

	public static boolean readAnswer(InputStream in, String question, PrintStream out) {
		out.println(question);
		try {
			// Any line, even an empty one, counts as an answer; end of stream or an IOException
			// gives false.
			return readLine(in) != null;
		} catch (IOException e) {
			return false;
		}
	}
}
