package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class NodeWeightComparatorTest {

	@Test
	void sortsLightestFirstAndKeepsTies() {
		List<WeightedNode> nodes = new ArrayList<>(List.of(new WeightedNode("c", 3.5), new WeightedNode("a", -1),
				new WeightedNode("b1", 2), new WeightedNode("b2", 2)));
		nodes.sort(new NodeWeightComparator(null));
		assertEquals(List.of("a", "b1", "b2", "c"), nodes.stream().map(WeightedNode::getName).toList());
	}
}
