package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ColorUtilTest {

	@Test
	void normalsPackTenBitsPerAxis() {
		assertEquals((1023 << 20) | (512 << 10), ColorUtil.encode(1, 0, -1, 10));
		assertEquals(ColorUtil.encode(1, 1, 1, 10), ColorUtil.encode(5, 2, 1, 10));
		assertEquals(ColorUtil.encode(0.3, -0.4, 0.8, 10), ColorUtil.colorFromVector(0.3, -0.4, 0.8, 10));
	}
}
