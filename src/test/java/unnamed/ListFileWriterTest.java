package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListFileWriterTest {

	@TempDir
	Path dir;

	@Test
	void newFileStartsWithAnEmptyLine() throws Exception {
		Path file = dir.resolve("list.txt");
		new ListFileWriter(file.toString(), List.of()).getWriter().close();
		assertEquals(System.lineSeparator(), Files.readString(file));
	}

	@Test
	void existingFileIsKeptAndAppendedTo() throws Exception {
		Path file = dir.resolve("list.txt");
		Files.writeString(file, "old\n");
		ListFileWriter writer = new ListFileWriter(file.toString(), List.of());
		writer.getWriter().print("new");
		writer.getWriter().close();
		assertEquals("old\nnew", Files.readString(file));
	}
}
