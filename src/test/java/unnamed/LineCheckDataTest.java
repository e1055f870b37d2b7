package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class LineCheckDataTest {

	@Test
	void unreadableNumbersAndBlankNamesCountAsUnset() {
		LineCheckData data = new LineCheckData();
		data.setX(2, "17");
		data.setY(2, "abc");
		data.setOffset("");
		data.setUpName("");
		assertEquals(17, data.getX(2));
		assertEquals(Integer.MIN_VALUE, data.getY(2));
		assertEquals(Integer.MIN_VALUE, data.getOffset());
		assertNull(data.getUpName());
	}

	@Test
	void displayNameIsTheDownNameElseTheLabel() {
		LineCheckData data = new LineCheckData();
		data.setLabel("L1");
		assertEquals("L1", data.getDisplayName());
		data.setDownName("D1");
		assertEquals("D1", data.getDisplayName());
	}

	@Test
	void resultWithoutOffsetKeepsTheSlotsAsCopies() {
		LineCheckData data = new LineCheckData();
		data.setX(0, "3");
		data.setY(0, "4");
		ItemValue result = data.buildResult(false, null, 8);
		assertEquals(4, result.getData().size());
		assertEquals(3, result.getData().get(0).x);
		assertEquals(4, result.getData().get(0).y);
		assertEquals(8, result.getLineCount());
		result.getData().get(0).x = 99;
		assertEquals(3, data.getX(0));
	}
}
