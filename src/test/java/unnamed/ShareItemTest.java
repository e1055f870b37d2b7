/*
 * Checks that a ShareItem written to a line with ; as the separator parses back with its status
 * and notes intact, even when the notes contain the separator and a tab.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class ShareItemTest {

	@Test
	void aLineReadsBackWithTheNotesAsWritten() {
		ShareItem item = ShareItem.create(Paths.get("a.txt").toAbsolutePath(), null);
		item.setName("n;1");
		item.setStatus(EntryStatus.NEW);
		item.setNotes("x;y\tz");
		ShareItem read = ShareItem.parse(item.toLine(";"), null);
		assertEquals(EntryStatus.NEW, read.getStatus());
		assertEquals("x;y\tz", read.getNotes());
	}
}
