/*
 * Drives a tree element and a layer through the shared Config3 type. Hiding marks the item
 * modified, showing it again clears hidden, and locking makes it read-only and refuses transforms.
 * A tree element with children reports itself as a container and puts its child count in its
 * summary.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class Config3Test {

	@Test
	void hidingAndLockingReachTheTreeElementAndTheLayerBehindTheCommonType() {
		ChildElement element = new ChildElement();
		CloudLayer layer = new CloudLayer();
		for (Config3 item : new Config3[] { element, layer }) {
			item.setVisible(false, false);
			assertTrue(item.isHidden());
			assertTrue(item.isModified());
			item.setVisible(true, false);
			assertFalse(item.isHidden());
			item.setLocked(true, false);
			assertTrue(item.isReadOnly());
			assertFalse(item.canTransform(null, null));
		}
		// The locked element also reports itself as protected.
		assertTrue(element.isProtected());
	}

	@Test
	void summaryCountsTheChildrenOfATreeElement() {
		ChildElement parent = new ChildElement();
		parent.setName("scan");
		parent.addChild(new ChildElement());
		parent.addChild(new ChildElement());
		assertTrue(parent.isContainer());
		assertEquals("scan (2)", parent.getSummary());
		assertFalse(new CloudLayer().isContainer());
	}
}
