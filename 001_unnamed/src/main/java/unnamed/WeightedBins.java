package unnamed;

import annotations.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Groups layers into bins by weight
 */
class WeightedBins {

  /**
   * Number of bins
   */
  private static final int NUMBER_OF_BINS = 32;

  /**
   * Width of each bin
   */
  private static final double BIN_SIZE = 3.125;

  /**
   * Sum of the point counts of all added layers
   */
  private int total;

  /**
   * Weight of each layer
   */
  private final Map<CloudLayer, Double> weights;

  /**
   * Bins
   */
  private final Set<CloudLayer>[] bins;

  public int getTotal() {
    return total;
  }

  public Map<CloudLayer, Double> getWeights() {
    return weights;
  }

  public Set<CloudLayer>[] getBins() {
    return bins;
  }

  public WeightedBins() {
    weights = new HashMap<>();
    bins = new HashSet[NUMBER_OF_BINS];

    for (int i = 0; i < NUMBER_OF_BINS; i++)
      bins[i] = new HashSet<>();
  }

  /**
   * Adds a layer, puts it into the bin for its weight and increases the total
   *
   * @param cloudLayer cloudLayer
   * @param weight     weight of the layer
   * @return point count of the layer
   */
  public int addPoint (@NonNull CloudLayer cloudLayer, double weight) {
    weights.put (cloudLayer, weight);
    int bin = Math.max (0, Math.min ((int) (weight / BIN_SIZE), NUMBER_OF_BINS - 1));
    bins[bin].add (cloudLayer);
    int fp = cloudLayer.getPointCount ();
    total += fp;
    return fp;
  }
}
