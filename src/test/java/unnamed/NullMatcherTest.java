package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NullMatcherTest {

	@Test
	void matchesOnlyHoldersWithoutValue() {
		NullMatcher matcher = new NullMatcher();
		assertTrue(matcher.matches((Object) (Holder) () -> null));
		assertFalse(matcher.matches((Object) (Holder) () -> "x"));
		assertFalse(matcher.matches((Object) "not a holder"));
		assertFalse(matcher.matches((Object) null));
	}

	@Test
	void anyOtherMatcherAgrees() {
		NullMatcher matcher = new NullMatcher();
		assertTrue(matcher.matches((Matcher2) matcher));
		assertFalse(matcher.matches((Matcher2) null));
	}
}
