package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/** Writes what an entry of an export holds to a file. */
@FunctionalInterface
public interface EntryWriter {
	/**
	 * Failures to write are thrown to the caller as IOException.
	 */
	void write(Path target, ExportEntry entry) throws IOException;
}
