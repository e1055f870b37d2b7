/*
 * Checks that a document whose version line is not a number loads as invalid, and that its title
 * is then empty even though the file has a title line.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PovDocumentTest {

	@Test
	void aFileWithAWrongNumberLoadsAsInvalid(@TempDir Path dir) throws IOException {
		Path file = Files.writeString(dir.resolve("a.pov"), "title=T\nversion=abc\n");
		PovDocument document = new PovDocument(file, null, true);
		assertFalse(document.isValid());
		assertEquals("", document.getTitle());
	}
}
