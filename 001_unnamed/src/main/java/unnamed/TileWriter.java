package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Writes the list of scanned items to a file, one name a line, and tells how many were written. */
public final class TileWriter {

	private TileWriter() {
	}

	public static int write(List<Item3> items, File target, boolean notice, StringBuilder log) {
		// A null or empty list creates no file and returns 0.
		if (items == null || items.isEmpty())
			return 0;
		int count = 0;
		try (PrintWriter out = new PrintWriter(target, StandardCharsets.UTF_8)) {
			for (Item3 item : items) {
				out.println(item.getName());
				count++;
				if (notice)
					log.append(item.getName()).append(System.lineSeparator());
			}
		} catch (IOException e) {
			// Only opening the file can throw here, so a failure returns 0 and puts the error in
			// log.
			log.append(target).append(": ").append(e.getMessage()).append(System.lineSeparator());
			Log.logger.error(Log.stackTrace(e));
		}
		return count;
	}
}
