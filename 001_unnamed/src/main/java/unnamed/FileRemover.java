/*
 * Deletes output files that ended incomplete or are not wanted, logging any failure as a warning
 * instead of throwing.
 */
package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FileRemover {
	private FileRemover() {
	}

	public static Path folderOf(Group2 group) {
		return group.getDefaultDirectory();
	}

	public static void complete(Path file, boolean success, Object owner, Object callback) {
		// A file whose work succeeded, or no file at all, is left as it is.
		if (success || file == null) {
			return;
		}
		try {
			Files.deleteIfExists(file);
		} catch (IOException e) {
			Log.logger.warn("Cannot remove incomplete file " + file + ": " + e.getMessage());
		}
	}

	public static void process(Path file, boolean keep, String message, Component parent) {
		try {
			// The file is deleted when it should not be kept, or when it exists but is empty;
			// otherwise it is logged as saved, prefixed by the message when one is given.
			if (!keep || (Files.exists(file) && Files.size(file) == 0)) {
				Files.deleteIfExists(file);
				return;
			}
			Log.logger.info((message == null || message.isEmpty() ? "Saved " : message + " ") + file);
		} catch (IOException e) {
			Log.logger.warn("Cannot process " + file + ": " + e.getMessage());
		}
	}
}
