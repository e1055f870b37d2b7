package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Checks the files picked for an import. */
public final class FileValidator {
	private FileValidator() {
	}

	/** Whether the path names a readable file that is not empty; an error where its size cannot be read. */
	public static boolean isValid(String path) throws IOException {
		Path file = Path.of(path);
		// Short-circuits, so the size is read only for a readable regular file; a zero-byte file
		// fails.
		return Files.isRegularFile(file) && Files.isReadable(file) && Files.size(file) > 0;
	}
}
