package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

class ExportRecordTest {

	static Source<String> values(String first, String second) {
		return new Source<>() {
			@Override
			public String getFirstValue() {
				return first;
			}

			@Override
			public String getSecondValue() {
				return second;
			}
		};
	}

	@Test
	void recordPutsSecondValueBeforeFirstAndEndsTheLine() {
		ExportRecord record = new ExportRecord("N", "D", "T", values("1", "2"));
		assertEquals("N21DT\n", record.toRecordString());
	}

	@Test
	void writeToSendsTheRecordLine() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertTrue(new ExportRecord("a", "b", "c", values("x", "y")).writeTo(new DataOutputStream(bytes)));
		assertEquals("ayxbc\n", bytes.toString());
	}
}
