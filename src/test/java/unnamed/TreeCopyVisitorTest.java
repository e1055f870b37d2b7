/*
 * Walks a source tree with the copying visitor. It checks that files at any depth reach the same
 * relative place under the target, and that an existing target file stops the walk instead of
 * being replaced.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeCopyVisitorTest {

	/**
	 * JUnit gives each test its own new temporary directory, so the two tests never see each
	 * other's files.
	 */
	@TempDir
	Path dir;

	@Test
	void copiesTheWholeTree() throws Exception {
		Path source = Files.createDirectories(dir.resolve("in/a/b"));
		Files.writeString(source.resolve("img.png"), "x");
		Files.writeString(dir.resolve("in/top.txt"), "y");
		Path target = dir.resolve("out");

		// The visitor gets the source root and the target root. The out directory and the a/b
		// levels under it do not exist beforehand, so the copy must create them.
		Files.walkFileTree(dir.resolve("in"), new TreeCopyVisitor(null, dir.resolve("in"), target));

		assertEquals("x", Files.readString(target.resolve("a/b/img.png")));
		assertEquals("y", Files.readString(target.resolve("top.txt")));
	}

	@Test
	void anExistingFileIsNotOverwritten() throws Exception {
		Files.createDirectories(dir.resolve("in"));
		Files.writeString(dir.resolve("in/top.txt"), "new");
		Files.createDirectories(dir.resolve("out"));
		Files.writeString(dir.resolve("out/top.txt"), "old");

		// The FileAlreadyExistsException passes up out of walkFileTree, and the next assertion
		// shows the old content survived.
		assertThrows(FileAlreadyExistsException.class, () -> Files.walkFileTree(dir.resolve("in"),
				new TreeCopyVisitor(null, dir.resolve("in"), dir.resolve("out"))));
		assertEquals("old", Files.readString(dir.resolve("out/top.txt")));
	}
}
