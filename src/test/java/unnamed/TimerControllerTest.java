/*
 * Drives a timer over a nine-second range in five-second steps and checks where each update leaves
 * the shown date. One helper makes the timer and the other makes the times. Run once, the timer
 * stops at the end. Looped, it starts over. A picked date string moves the shown date, and a null
 * pick leaves it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class TimerControllerTest {
	/**
	 * Milliseconds are zeroed so that two calls with the same second give equal getTimeInMillis
	 * values.
	 */
	private static Calendar at(int second) {
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.JANUARY, 1, 12, 0, second);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * The timer steps by 5 seconds between second 0 and second 8. setModeThree is the looping case
	 * and setModeFour the one-pass case.
	 */
	private static TimerController stepping(boolean loop) {
		TimerController timer = new TimerController(1000L, new HashMap<>(), new HashMap<>());
		timer.setAmount(5);
		timer.setUnit(DurationUnit.SECONDS);
		timer.setRange(at(0), at(8));
		if (loop) {
			timer.setModeThree();
		} else {
			timer.setModeFour();
		}
		return timer;
	}

	@Test
	void stepsStopAtTheEndDateOrStartOverWhenLooping() {
		TimerController once = stepping(false);
		once.update();
		assertEquals(at(5).getTimeInMillis(), once.currentDate().getTimeInMillis());
		once.update();
		// The second step would reach second 10, past the end at 8, so the date is held at 8 and
		// the timer stops running.
		assertEquals(at(8).getTimeInMillis(), once.currentDate().getTimeInMillis());
		assertFalse(once.isRunning());

		TimerController looping = stepping(true);
		looping.update();
		looping.update();
		// The step after second 5 passes the end, so a looping timer goes back to the start,
		// second 0.
		assertEquals(at(0).getTimeInMillis(), looping.currentDate().getTimeInMillis());
	}

	@Test
	void aPickedDateMovesTheShownDateAndACancelledPickKeepsIt() {
		TimerController timer = stepping(false);
		// A null pick counts as cancelled, so the date stays at the start.
		timer.applyFilter(null);
		assertEquals(at(0).getTimeInMillis(), timer.currentDate().getTimeInMillis());
		timer.applyFilter("2024-01-01T12:00:07");
		assertEquals(at(7).getTimeInMillis(), timer.currentDate().getTimeInMillis());
	}
}
