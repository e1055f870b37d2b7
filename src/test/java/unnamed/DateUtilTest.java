/*
 * Formats today with the year pattern and compares the result with the current year.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class DateUtilTest {

	@Test
	void formatsTodayWithTheGivenPattern() {
		assertEquals(String.valueOf(LocalDate.now().getYear()), DateUtil.formatCurrentDate("yyyy"));
	}
}
