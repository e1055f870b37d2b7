/*
 * Checks Pacer's movement over three steps, which wraps around while looping and stops on the last
 * step otherwise, and its delay computed from interval and unit.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class PacerTest {

	@Test
	void wrapsAroundWhenLoopingAndStopsAtTheEndOtherwise() {
		Pacer pacer = new Pacer(3);
		// With 3 steps the last is 2, so forward wraps to 0 and back wraps to 2.
		pacer.toLast();
		pacer.forward();
		assertEquals(0, pacer.getStep());
		pacer.back();
		assertEquals(2, pacer.getStep());

		pacer.setLoop(false);
		pacer.start();
		pacer.forward();
		// With looping off, forward from the last step stays at 2 and stops the started pacer.
		assertEquals(2, pacer.getStep());
		assertFalse(pacer.isRunning());
	}

	@Test
	void delayFollowsIntervalAndUnit() {
		Pacer pacer = new Pacer();
		pacer.setInterval(3);
		pacer.setTimeUnit(TimeUnit2.MINUTES);
		// 3 minutes is 3 × 60000 = 180000 ms.
		assertEquals(180_000, pacer.getDelayMillis());
		pacer.setTimeUnit(TimeUnit2.MILLISECONDS);
		assertEquals(3, pacer.getDelayMillis());
	}
}
