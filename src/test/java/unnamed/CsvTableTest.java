/*
 * Reads a semicolon-separated file and checks the headers, a quoted cell that contains the
 * separator, doubled quotes read as one, a blank line that is skipped, and an empty trailing cell
 * that is kept.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvTableTest {

	@Test
	void readsHeadersAndQuotedCellsWithTheSeparatorOfTheHeaderLine(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("records.csv");
		// The comma in 1,5 stays inside its cell because the separator is taken from the header
		// line, here a semicolon.
		Files.write(file, List.of("name;x;note", "\"Gate; west\";1,5;\"say \"\"hi\"\"\"", "", "Tower;2;"),
				StandardCharsets.UTF_8);

		CsvTable table = CsvTable.read(file);

		assertEquals(List.of("name", "x", "note"), table.getHeaders());
		assertEquals(2, table.getRows().length);
		assertArrayEquals(new String[] { "Gate; west", "1,5", "say \"hi\"" }, table.getRows()[0]);
		assertArrayEquals(new String[] { "Tower", "2", "" }, table.getRows()[1]);
	}
}
