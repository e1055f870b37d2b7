/*
 * Exercises file helpers in a temp folder: creating nested folders, a copy that refuses to
 * overwrite, moving, recursive and flat search, clearing a folder while keeping it, preparing an
 * output folder, and name helpers.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileOpsTest {

	@Test
	void clearsFoldersAndCopiesAndMovesFiles(@TempDir Path dir) throws IOException {
		Path sub = dir.resolve("a/b");
		assertTrue(FileOps.createDirectories(sub));
		Path file = Files.writeString(sub.resolve("x.txt"), "x");
		assertTrue(FileOps.copyFile(file.toFile(), dir.toFile(), false));
		// The second copy finds x.txt already in dir and, with overwrite off, returns false.
		assertFalse(FileOps.copyFile(file.toFile(), dir.toFile(), false));
		assertTrue(FileOps.moveFile(dir.resolve("x.txt").toFile(), dir.resolve("y.txt").toFile(), false));
		// After the move, y.txt is in dir and x.txt is in a/b, so the recursive search finds 2.
		// The flat search without a filter returns one entry.
		assertEquals(2, FileOps.findFiles(dir.toFile(), f -> f.getName().endsWith(".txt"), true).size());
		assertEquals(1, FileOps.findFiles(dir.toFile(), null, false).size());
		// Clearing a removes its contents, b included, but keeps a itself.
		assertTrue(FileOps.clearDirectory(dir.resolve("a"), false));
		assertTrue(Files.isDirectory(dir.resolve("a")));
		assertFalse(Files.exists(sub));
	}

	@Test
	void outputFolderMayNotBeAFile(@TempDir Path dir) throws IOException {
		Path out = FileDeleter.prepareOutput(dir.resolve("out"), 100f);
		assertTrue(Files.isDirectory(out));
		Path blocked = Files.writeString(dir.resolve("blocked"), "");
		// A regular file already at the output path makes preparation throw
		// FileAlreadyExistsException instead of replacing the file.
		assertThrows(FileAlreadyExistsException.class, () -> FileOps.prepareOutput(blocked, 100f));
	}

	@Test
	void namesAndExtensions() {
		assertEquals("report", FileOps.stripExtension("report.csv"));
		assertEquals("a_b_c", FileOps.sanitizeName("a/b:c"));
		// The path is cut to 12 characters, keeping "/ver" and "ath/p" around "...".
		assertEquals("/ver...ath/p", FileOps.shortenPath(Path.of("/very/long/path/p"), 12));
		ExtensionFilter csv = new ExtensionFilter("CSV", "*.csv");
		// toFileName follows the same replace-or-append rule, and leaves an upper-case .CSV
		// unchanged.
		assertEquals("data.csv", csv.toFileName("data.txt", true));
		assertEquals("data.txt.csv", csv.toFileName("data.txt", false));
		assertEquals("data.CSV", csv.toFileName("data.CSV", true));
		assertEquals(csv, ExtensionFilter.forFile(new File("x.CSV")));
		assertTrue(csv.accept(new File("y.csv")));
	}
}
