/*
 * Checks that a NamedColor's vector holds its RGB values as fractions of 255, so dark green's 128
 * becomes 128/255.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jogamp.vecmath.Color3f;
import org.junit.jupiter.api.Test;

class NamedColorTest {

	@Test
	void vectorHoldsTheColourAsFractions() {
		Color3f v = NamedColor.COLOR_DARK_GREEN.getVector();
		assertEquals(0f, v.x, 1e-6);
		assertEquals(128 / 255f, v.y, 1e-6);
		assertEquals(0f, v.z, 1e-6);
	}
}
