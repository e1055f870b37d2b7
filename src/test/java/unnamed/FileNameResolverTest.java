/*
 * Checks how a file type adds its extension to names and files, and how types are derived from
 * folders, file names and filter patterns.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileNameResolverTest {

	@TempDir
	Path dir;

	@Test
	void namesGetTheTypesExtension() {
		FileNameResolver zip = new FileNameResolver("zip");
		// With true, an existing extension is replaced; with false, it is kept and the type's
		// extension appended. A name already ending in the type's extension, in any case, is left
		// as it is.
		assertEquals("report.zip", zip.resolveName("report", true));
		assertEquals("report.zip", zip.resolveName("report.txt", true));
		assertEquals("report.txt.zip", zip.resolveName("report.txt", false));
		assertEquals("report.ZIP", zip.resolve("report.ZIP", false));
		assertEquals(new File(dir.toFile(), "a.zip"), zip.resolve(new File(dir.toFile(), "a"), false));
	}

	@Test
	void typesComeFromFilesAndFolders() throws IOException {
		Path plain = Files.createFile(dir.resolve("README"));
		assertEquals(FileNameResolver.DIRECTORY, FileNameResolver.typeOf(dir.toFile()));
		assertNotEquals(FileNameResolver.DIRECTORY, FileNameResolver.typeOf(plain.toFile()));
		// A leading dot and upper case both reduce to the same type, and "*.lic" and "txt" both
		// give bare extensions.
		assertEquals(new FileNameResolver(".lic"), FileNameResolver.fromFile(new File("key.LIC")));
		assertArrayEquals(new String[] { "lic", "txt" },
				FileNameResolver.toExtensions(List.of(new FileNameResolver("*.lic"), new FileNameResolver("txt"))));
	}
}
