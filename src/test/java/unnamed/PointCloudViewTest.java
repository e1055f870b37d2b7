package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class PointCloudViewTest {

	static List<NodeKeys> nodes(int count) {
		List<NodeKeys> nodes = new ArrayList<>();
		for (int i = 0; i < count; i++)
			nodes.add(new NodeKeys(i, i, 0, 0, i, 0, 0));
		return nodes;
	}

	static List<NodeKeys> drain(Iterator<NodeKeys> it) {
		List<NodeKeys> out = new ArrayList<>();
		it.forEachRemaining(out::add);
		return out;
	}

	@Test
	void thinningKeepsEveryStepthNodeFromTheFirst() {
		List<NodeKeys> all = nodes(7);
		PointCloudView view = new PointCloudView(all, null);
		assertEquals(List.of(all.get(0), all.get(3), all.get(6)), drain(view.iteratorEvery(3)));
		assertEquals(all, drain(view.iteratorEvery(1)));
		assertNull(new PointCloudView(null, null).iteratorEvery(2));
	}

	@Test
	void nothingVisibleCollectsNothing() {
		List<NodeKeys> recipient = new ArrayList<>();
		new PointCloudView(nodes(3), null).collectInto(new ArrayList<>(), new ArrayList<>(), recipient, false, 0,
				n -> n, 1);
		assertEquals(0, recipient.size());
	}
}
