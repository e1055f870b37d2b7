package unnamed;

/**
 * A look-up of the nodes of a point tree that a view sees: the view's frustum, the deepest level looked at, the
 * size of a pixel at distance 1, the levels taken, how nodes are projected, and the nodes to look at (null: all).
 */
public class PatchQuery {
	private final Frustum frustum;
	private final int maxDepth;
	private final double span;
	private final ValueEncoding levels;
	private final ProjectionMode projection;
	private final java.util.Collection<Node3> nodes;

	public PatchQuery(Frustum frustum, int maxDepth, double span, ValueEncoding levels, ProjectionMode projection,
			java.util.Collection<Node3> nodes) {
		this.frustum = frustum;
		this.maxDepth = maxDepth;
		this.span = span;
		// Null levels mean STANDARD, so accepts never meets null levels.
		this.levels = levels == null ? ValueEncoding.STANDARD : levels;
		this.projection = projection;
		this.nodes = nodes;
	}

	public Frustum getFrustum() {
		return frustum;
	}

	public int getMaxDepth() {
		return maxDepth;
	}

	public double getSpan() {
		return span;
	}

	public ValueEncoding getLevels() {
		return levels;
	}

	public ProjectionMode getProjection() {
		return projection;
	}

	/** Whether the query looks at the node: its level is taken, it is among the nodes asked for and in the frustum. */
	public boolean accepts(Node3 node, int depth) {
		// Depths up to and including maxDepth pass. The cheap tests run before the frustum test.
		if (depth > maxDepth || !levels.accepts(node.getLevel())) {
			return false;
		}
		// Null nodes means every node may pass; otherwise membership follows the collection's
		// contains.
		if (nodes != null && !nodes.contains(node)) {
			return false;
		}
		// Without a frustum, every node that passed the tests above is accepted.
		return frustum == null || frustum.intersects(node.getBounds(false));
	}
}
