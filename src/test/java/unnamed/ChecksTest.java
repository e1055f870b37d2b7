/*
 * Covers the shared static helpers: message formatting in three placeholder styles, emptiness
 * checks on strings, collections and paths, optionally strict casting, enum and number parsing,
 * rounding and clamping, and the IntParser fallbacks.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ChecksTest {

	@Test
	void formatFillsPositionalPrintfAndBracePatterns() {
		assertEquals("a=1, b=2", Checks.format("a={0}, b={1}", 1, 2));
		// In printf style, %02d pads 7 to "07". Empty braces on the next line are filled in
		// argument order.
		assertEquals("x 07", Checks.format("x %02d", 7));
		assertEquals("copy 3 of 4", Checks.format("copy {} of {}", 3, 4));
		assertEquals("none", Checks.format("none"));
	}

	@Test
	void emptinessCoversNullsBlanksAndEmptyPaths() {
		assertTrue(Checks.isEmpty((String) null));
		assertTrue(Checks.isBlank("  "));
		assertFalse(Checks.isBlank(" x "));
		assertTrue(Checks.isEmpty(Collections.emptyList()));
		assertTrue(Checks.isEmpty(Paths.get("")));
		// isMissing treats whitespace-only text as missing only when its flag is true.
		assertTrue(Checks.isMissing(" ", true));
		assertFalse(Checks.isMissing(" ", false));
	}

	@Test
	void castIsStrictOnlyWhenAsked() {
		assertEquals("s", Checks.cast("s", String.class, true));
		// A non-strict cast returns null for a mismatched type instead of throwing.
		assertNull(Checks.cast(1, String.class, false));
		assertThrows(ClassCastException.class, () -> Checks.cast(1, String.class, true));
	}

	@Test
	void parsingAndRounding() {
		// Enum lookup trims and ignores case, so " format " gives FORMAT; an unknown name gives
		// null.
		assertEquals(Locale.Category.FORMAT, Checks.parseEnum(Locale.Category.class, " format "));
		assertNull(Checks.parseEnum(Locale.Category.class, "nope"));
		// 1.23456 rounded to 4 places is 1.2346, and 3.0 clamped to [0,1] is 1.0.
		assertEquals(1.2346, Checks.round(1.23456, 4), 1e-12);
		assertEquals(1.0, Checks.clamp(3.0, 0, 1));
		assertThrows(NumberFormatException.class, () -> Checks.parseDouble("x"));
		List<Integer> joined = Checks.listOf(1, 2);
		assertEquals("1-2", Checks.join(joined, "-"));
	}

	@Test
	void intParserAcceptsWholeNumbersOnly() {
		// A trimmed whole number parses to a Long. With a double default, "2.5" parses as 2.5, and
		// "4x" falls back to the default -1.
		assertEquals(42L, IntParser.parse(" 42 "));
		assertEquals(2.5, IntParser.parse("2.5", 0d));
		assertEquals(-1, IntParser.parse("4x", -1));
		// 7 lies outside [0,1] and comes back as the upper bound, 1.0.
		assertEquals(Double.valueOf(1.0), IntParser.parseInRange("7", 0.0, 1.0));
		assertThrows(NumberFormatException.class, () -> IntParser.parseInt("abc"));
	}
}
