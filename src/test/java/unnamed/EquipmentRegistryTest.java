/*
 * Tests how EquipmentRegistry.createEntry marks repeated serials and how the line-check classes
 * show themselves only for blank values. The expected outcomes come from assertions on isHidden,
 * getCategory, getName and getCode.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EquipmentRegistryTest {

	@Test
	void secondLineWithSameSerialIsShownAsDuplicate() {
		EquipmentRegistry registry = new EquipmentRegistry("line 7");
		Entry first = registry.createEntry(1, "PUMP", "SN-1", "");
		Entry second = registry.createEntry(2, "PUMP", "SN-1", "");
		// The first entry for a serial is hidden, and the second with the same code "PUMP" is
		// shown as a duplicate, named after the registry's line and keeping its own number 2.
		assertTrue(first.isHidden());
		assertFalse(second.isHidden());
		assertEquals(Category.EQUIPMENTCHECK_DUPLICATED, second.getCategory());
		assertEquals("line 7", second.getName());
		assertEquals(2, second.getCode());
	}

	@Test
	void sameSerialUnderAnotherCodeIsNoDuplicate() {
		EquipmentRegistry registry = new EquipmentRegistry("line 7");
		registry.createEntry(1, "PUMP", "SN-1", "");
		// The same serial under "VALVE" stays hidden, so the code takes part in matching too.
		assertTrue(registry.createEntry(2, "VALVE", "SN-1", "").isHidden());
	}

	@Test
	void serialHitStaysWithNewTalkerAndSameSerialAndTalkerIsNoDuplicate() {
		EquipmentRegistry registry = new EquipmentRegistry("line 7");
		// The fourth argument equals the serial here, and the entry is hidden.
		assertTrue(registry.createEntry(1, "PUMP", "SN-1", "SN-1").isHidden());
		// Same code and serial with a different fourth argument, and this later entry is shown.
		assertFalse(registry.createEntry(2, "PUMP", "SN-1", "T-2").isHidden());
	}

	@Test
	void missingValueChecksShowOnlyBlankValues() {
		// An empty string, a blank " " and null all show the check, while a non-blank value such
		// as "name" or "E1" hides it.
		assertFalse(new LineCheckMissingName("a", 3, "").isHidden());
		assertTrue(new LineCheckMissingName("a", 3, "name").isHidden());
		assertFalse(new LineCheckMissingState("a", 4, null).isHidden());
		assertEquals(Category.LINECHECK_STATE_MISSING, new LineCheckMissingState("a", 4, null).getCategory());
		assertFalse(new LineCheckStationName("a", 5, " ").isHidden());
		assertEquals(Category.LINECHECK_STATION_NAME, new LineCheckStationName("a", 5, "x").getCategory());
		assertTrue(new LineCheckMissingEquipment("a", 6, "E1").isHidden());
	}
}
