/*
 * Checks that FileFactory.resolvePath keeps a relative path as it was given, while its File form
 * is resolved against the working directory.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class PathWrapperTest {

	@Test
	void fileIsResolvedWhileThePathStaysAsGiven() {
		Path path = FileFactory.resolvePath("data/scan.e57");
		assertFalse(path.isAbsolute());
		assertEquals(Path.of("data/scan.e57"), path.getParent().resolve(path.getFileName()));
		assertEquals(new File("data/scan.e57").getAbsoluteFile(), path.toFile());
	}
}
