/*
 * Checks that findMatch returns the predefined level whose numbers equal those of a custom
 * setting, and returns the custom setting itself once any number differs, for both the primary and
 * secondary preset types.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class PrimaryPresetTest {

	@Test
	void aCustomSettingMatchesTheLevelWithTheSameNumbersElseStaysCustom() {
		PrimaryPresetImpl custom = new PrimaryPresetImpl(PrimaryLevel.MEDIUM.getRadius(), PrimaryLevel.MEDIUM.getValue(),
				PrimaryLevel.MEDIUM.isEnabled());
		assertSame(PrimaryLevel.MEDIUM, custom.findMatch());
		// Changing the radius by one is enough to break the match.
		custom.setRadius(custom.getRadius() + 1);
		assertSame(custom, custom.findMatch());

		SecondaryPresetImpl secondary = new SecondaryPresetImpl(SecondaryLevel.SMALL.getIterations(),
				SecondaryLevel.SMALL.getThreshold(), SecondaryLevel.SMALL.getStrength());
		assertSame(SecondaryLevel.SMALL, secondary.findMatch());
		secondary.setStrength(0);
		assertSame(secondary, secondary.findMatch());
	}
}
