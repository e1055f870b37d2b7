package unnamed;

import java.util.List;

/** Counts the points a pass's filter lets through in its nodes and how many of them are sampled under a limit. */
public class SampleTracker {
	private final int batchSize;
	private final List<RenderNode> nodes;
	private long pointCount;
	private long limit = Long.MAX_VALUE;

	public SampleTracker(int batchSize, List<RenderNode> nodes) {
		this.batchSize = batchSize;
		this.nodes = nodes;
	}

	/** Counts the points of the nodes the filter accepts. */
	public void configure(SampleFilter filter) {
		// A one-element array, because the lambda cannot assign to a local variable.
		long[] count = { 0L };
		for (RenderNode node : nodes) {
			Node3 root = node.getRoot();
			// Nodes without a root add nothing to the count.
			if (root != null) {
				root.traverse(TraversalOrder.BREADTH_FIRST, n -> {
					if (filter.accepts(n.getBounds(true))) {
						count[0] += n.getPointCount();
					}
					return true;
				});
			}
		}
		pointCount = count[0];
	}

	public long getPointCount() {
		return pointCount;
	}

	/** Caps the samples; at least one batch is always allowed. */
	public void setLimit(long limit) {
		// A limit below one batch is raised to the batch size: with batches of 1000, a limit of 10
		// becomes 1000.
		this.limit = Math.max(limit, batchSize);
	}

	public long getSampleCount() {
		return Math.min(pointCount, limit);
	}

	/** The share of the accepted points that is sampled. */
	public double getRate() {
		// Zero when no points are accepted. For example, 5000 points under a limit of 2000 give
		// 0.4.
		return pointCount == 0 ? 0.0 : (double) getSampleCount() / pointCount;
	}
}
