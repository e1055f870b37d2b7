/*
 * Checks that NumericStringComparator orders strings by their numeric value, so 9 comes before 10
 * and 2.5 after -3, and that it compares null as equal to 0.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NumericStringComparatorTest {
	@Test
	void comparesNumbersNotText() {
		NumericStringComparator comparator = new NumericStringComparator(null);
		assertTrue(comparator.compare("9", "10") < 0);
		assertTrue(comparator.compare("2.5", "-3") > 0);
		assertEquals(0, comparator.compare(null, "0"));
	}
}
