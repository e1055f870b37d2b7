/*
 * Checks that a relative name resolves against the working directory to an absolute file.
 * Validating a missing file sends one message naming it to the log sink, while an existing file
 * logs nothing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileFactoryTest {
	@TempDir
	Path dir;

	@Test
	void resolvedFilesAreAbsolute() {
		File file = FileFactory.resolveFile("relative.txt");
		assertTrue(file.isAbsolute());
		assertEquals(new File("relative.txt").getAbsolutePath(), file.getPath());
	}

	@Test
	void validatingAMissingFileIsReported() throws Exception {
		List<String> messages = new ArrayList<>();
		LogSink previous = FileFactory.logSink;
		// The sink is a static field, so it is swapped for a collector and restored in finally,
		// which keeps other tests' logging intact.
		FileFactory.logSink = (progress, text) -> messages.add(text);
		try {
			Path existing = Files.createFile(dir.resolve("present.txt"));
			FileFactory.validateFile(existing.toFile());
			assertTrue(messages.isEmpty());
			FileFactory.validateFile(dir.toFile(), "missing.txt");
			assertEquals(1, messages.size());
			assertTrue(messages.get(0).contains("missing.txt"));
		} finally {
			FileFactory.logSink = previous;
		}
	}
}
