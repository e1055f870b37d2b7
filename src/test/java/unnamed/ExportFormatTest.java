/*
 * Feature flags start off, and anyEnabled turns true once one listed flag is enabled. The flag is
 * shared static state, so finally switches it back off to keep it from leaking into other tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ExportFormatTest {

	@Test
	void featureFlagsStayOffUntilEnabled() {
		assertFalse(ExportFormat.anyEnabled(ExportFormat.RFTAG, ExportFormat.POCFeatures));
		ExportFormat.RFTAG.setEnabled(true);
		try {
			assertTrue(ExportFormat.anyEnabled(ExportFormat.RFTAG, ExportFormat.POCFeatures));
			assertFalse(ExportFormat.RFTAG.isTouch());
		} finally {
			ExportFormat.RFTAG.setEnabled(false);
		}
	}
}
