package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SheetHeaderIndexTest {

	@Test
	void headersAreFoundByTheirCleanedName() {
		SheetHeaderIndex index = new SheetHeaderIndex();
		index.putHeader("\uFEFFName ", 0);
		index.putHeader(" Size", 3);
		assertEquals(0, index.indexOfHeader("Name"));
		assertEquals(0, index.indexOfHeader("\uFEFFName"));
		assertEquals(3, index.indexOfHeader("Size "));
		assertEquals(2, index.headerCount());
	}

	@Test
	void unknownHeaderGivesMinusOne() {
		SheetHeaderIndex index = new SheetHeaderIndex();
		index.putHeader("Name", 0);
		assertEquals(-1, index.indexOfHeader("Date"));
	}
}
