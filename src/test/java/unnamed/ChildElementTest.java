/*
 * Builds a tree in which site has the child floor, and each holds one layer. Collecting from the
 * root returns top then inner, and collecting from a layer returns just that layer. The path
 * prefix joins ancestor names with underscores only when its flag is true.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ChildElementTest {

	@Test
	void reportCollectsTheLayersOfTheWholeSubtreeAndPrefixesThePath() {
		ChildElement site = new ChildElement();
		site.setName("site");
		ChildElement floor = new ChildElement();
		floor.setName("floor");
		site.addChild(floor);
		CloudLayer top = new CloudLayer();
		CloudLayer inner = new CloudLayer();
		site.add(top);
		floor.add(inner);
		assertEquals(List.of(top, inner), ChildElement.collectElements(site));
		assertEquals(List.of(inner), ChildElement.collectElements(inner));
		assertEquals("site_floor_", floor.pathPrefix(floor, true));
		assertEquals("", floor.pathPrefix(floor, false));
	}
}
