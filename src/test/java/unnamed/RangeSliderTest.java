package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RangeSliderTest {

	@Test
	void valueIsClampedToTheRange() {
		RangeSlider slider = new RangeSlider(0, 100, 10, false, true, false);
		slider.setValue(150);
		assertEquals(100, slider.getValue());
		slider.setValue(40);
		assertEquals(40, slider.getValue());
	}

	@Test
	void valueAtTheBottomStaysOneStepAboveTheLowHandle() {
		RangeSlider slider = new RangeSlider(0, 100, 10, true, true, false);
		slider.setValue(-5);
		assertEquals(10, slider.getValue());
	}
}
