/*
 * Checks the bit count needed to hold an integer range, and the parsing helpers that fail only for
 * required values.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ConstantsTest {

	@Test
	void bitsForCoversTheIntegerRange() {
		// A one-value range needs 0 bits and 0..255 needs 8. Adding -1 gives 257 values, which
		// needs 9, and Long.MIN_VALUE..-1 spans 2^63 values, which needs 63.
		assertEquals(0, Constants.bitsFor(5, 5));
		assertEquals(8, Constants.bitsFor(0, 255));
		assertEquals(9, Constants.bitsFor(-1, 255));
		assertEquals(63, Constants.bitsFor(Long.MIN_VALUE, -1));
	}

	@Test
	void missingValuesFailOnlyWhenRequired() {
		assertEquals(1024L, Constants.parseOffset(" 1024 ", "fileOffset", true));
		// An empty required offset throws, while a missing optional float reads as 0.
		assertThrows(IllegalArgumentException.class, () -> Constants.parseOffset("", "fileOffset", true));
		assertEquals(0f, Constants.readFloat(null, "width", false));
		assertEquals(2.5, Constants.parseValue("2.5", "scale", false).doubleValue());
	}
}
