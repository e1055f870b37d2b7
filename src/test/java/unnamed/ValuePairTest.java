/*
 * Checks how a value pair matches event-type masks, its key, and the classes of the values it
 * carries.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValuePairTest {

	@Test
	void acceptsTheMasksThatHoldItsEventType() {
		ValuePair pair = new ValuePair(null, FlagSet.EVT_TYPE_MOUSE_PRESSED);
		// combine yields an int mask with both mouse flags, which includes the pair's own type.
		int mouse = FlagSet.EVT_TYPE_MOUSE_PRESSED.combine(FlagSet.EVT_TYPE_MOUSE_RELEASED);
		assertTrue(pair.accepts(mouse));
		// This mask has neither mouse flag, so the pair is refused.
		assertFalse(pair.accepts(FlagSet.EVT_TYPE_FINISHED.combine(FlagSet.EVT_TYPE_IMAGE_OK)));
		assertSame(FlagSet.EVT_TYPE_MOUSE_PRESSED, pair.getKey());
	}

	@Test
	void matchesTypeAndKeyOfBothValues() {
		ValuePair pair = new ValuePair(null, FlagSet.EVT_TYPE_HISTORY_CHANGE, "back", "forward");
		assertTrue(pair.matchesType(String.class));
		assertFalse(pair.matchesType(Integer.class));
		assertTrue(pair.matchesKeyAndType(FlagSet.EVT_TYPE_HISTORY_CHANGE, String.class));
		assertFalse(pair.matchesKeyAndType(FlagSet.EVT_TYPE_FINISHED, String.class));
		// The second value, "forward", is a String, so asking for Integer in that place fails.
		assertFalse(pair.matchesKeyAndTypes(FlagSet.EVT_TYPE_HISTORY_CHANGE, String.class, Integer.class));
		assertEquals("back", pair.getFirst(String.class));
		// A pair built without values matches no class, not even Object.
		assertFalse(new ValuePair(null, FlagSet.EVT_TYPE_FINISHED).matchesType(Object.class));
	}
}
