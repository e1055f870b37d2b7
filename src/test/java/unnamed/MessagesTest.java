/*
 * Checks that Messages.get returns an unknown key as its own text, fills {0}-style placeholders
 * from its arguments, and maps null to an empty string, while ReportMessage keeps its placeholders
 * as written.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MessagesTest {

	@Test
	void unknownKeysStandForThemselvesAndTakeTheirArguments() {
		assertEquals("plain", Messages.get("plain"));
		assertEquals("3 of 5 done", Messages.get("{0} of {1} done", 3, 5));
		assertEquals("file a.txt", new Messages("file {0}", "a.txt").toString());
		assertEquals("", Messages.get(null));
	}

	@Test
	void reportMessagesAreNotLookedUp() {
		assertEquals("{0} stays", new ReportMessage("{0} stays").toString());
	}
}
