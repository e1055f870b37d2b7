package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WeightedBinsTest {

	static CloudLayer layer(int points) {
		CloudLayer layer = new CloudLayer();
		layer.setPointCount(points);
		return layer;
	}

	@Test
	void weightPicksTheBinAndOutOfRangeWeightsGoToTheEnds() {
		WeightedBins bins = new WeightedBins();
		CloudLayer low = layer(1), mid = layer(2), high = layer(3), third = layer(4);
		bins.addPoint(low, -5);
		bins.addPoint(mid, 6.3);
		bins.addPoint(third, 6.2);
		bins.addPoint(high, 1000);
		assertTrue(bins.getBins()[0].contains(low));
		assertTrue(bins.getBins()[2].contains(mid));
		assertTrue(bins.getBins()[1].contains(third));
		assertTrue(bins.getBins()[31].contains(high));
		assertEquals(1000.0, bins.getWeights().get(high));
	}

	@Test
	void totalSumsThePointCounts() {
		WeightedBins bins = new WeightedBins();
		assertEquals(7, bins.addPoint(layer(7), 1));
		bins.addPoint(layer(5), 2);
		assertEquals(12, bins.getTotal());
	}
}
