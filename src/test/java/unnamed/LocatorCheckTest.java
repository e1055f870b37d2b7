package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class LocatorCheckTest {

	@Test
	void codeWithoutItemIsShownAsNotFound() {
		ExportJob job = new ExportJob(null);
		job.add(12L, "not an item");
		LocatorCheck check = new LocatorCheck("line 4", 4, "12", job);
		assertFalse(check.isHidden());
		assertEquals(Category.LOCATORCHECK_NOT_FOUND, check.getCategory());
		assertEquals("line 4", check.getName());
		assertEquals(4, check.getCode());
	}

	@Test
	void blankOrMalformedCodeFindsNothing() {
		ExportJob job = new ExportJob(null);
		assertFalse(new LocatorCheck("a", 1, "", job).isHidden());
		assertFalse(new LocatorCheck("a", 2, "x7", job).isHidden());
		assertFalse(new LocatorCheck("a", 3, "7", null).isHidden());
	}
}
