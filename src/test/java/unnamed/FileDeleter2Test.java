package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileDeleter2Test {

	@Test
	void keepsFilesWhenOnlyEmptyDirectoriesAreToGo(@TempDir Path dir) throws Exception {
		Path recording = Files.createDirectories(dir.resolve("rec"));
		Path empty = Files.createDirectories(recording.resolve("empty"));
		Path frame = Files.writeString(recording.resolve("frame_000000.png"), "x");

		assertTrue(FileDeleter2.delete(recording, true, "", null));
		assertFalse(Files.exists(empty));
		assertTrue(Files.exists(frame));

		assertTrue(FileDeleter2.delete(recording, false, ".png", null));
		assertFalse(Files.exists(recording));
	}
}
