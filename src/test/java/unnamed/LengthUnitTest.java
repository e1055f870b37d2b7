/*
 * Checks that LengthUnit turns numbers with optional unit suffixes into metres, for example 25 cm
 * into 0.25 and 1in into 0.0254, and yields null for text that is not a number or for null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class LengthUnitTest {

	@Test
	void valuesAreParsedIntoMetres() {
		assertEquals(1.5, LengthUnit.parseValue("1.5"), 1e-12);
		assertEquals(0.25, LengthUnit.parseValue("25 cm"), 1e-12);
		assertEquals(0.0254, LengthUnit.parseValue("1in"), 1e-12);
		assertEquals(0.3, LengthUnit.parseValue("3 dm"), 1e-12);
		// parse also accepts a comma as the decimal separator.
		assertEquals(2.5, LengthUnit.parse("2,5 m"), 1e-12);
		assertNull(LengthUnit.parseValue("abc"));
		assertNull(LengthUnit.parseValue(null));
	}
}
