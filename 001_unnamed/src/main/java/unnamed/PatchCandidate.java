package unnamed;

/** A node of a point tree that a view sees, and the render node whose tree it belongs to. */
public class PatchCandidate {
	private final Node3 feature;
	/**
	 * Null until bindTo is called; a later call rebinds it.
	 */
	private RenderNode renderNode;

	public PatchCandidate(Node3 feature) {
		this.feature = feature;
	}

	public Node3 getFeature() {
		return feature;
	}

	public RenderNode getRenderNode() {
		return renderNode;
	}

	public void bindTo(RenderNode renderNode) {
		this.renderNode = renderNode;
	}
}
