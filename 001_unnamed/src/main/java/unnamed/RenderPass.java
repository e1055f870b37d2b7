package unnamed;

import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/** One pass of a renderer: the filter that picks the sampled nodes, the nodes to draw and the view transform. */
public class RenderPass {
	private final SampleFilter filter;
	private final List<RenderNode> nodes;
	private final Matrix4d matrix;
	/**
	 * -1 means no mask level; only the level constructor sets it.
	 */
	private int level = -1;

	public RenderPass(SampleFilter filter, List<RenderNode> nodes, Matrix4d matrix) {
		this.filter = filter;
		// The list and matrix are kept as given, not copied.
		this.nodes = nodes;
		this.matrix = matrix;
	}

	/** A pass seen from the filter's origin (no further transform) at the mask level (-1: none). */
	public RenderPass(SampleFilter filter, List<RenderNode> nodes, int level) {
		this(filter, nodes, Coords.identity());
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public SampleFilter getFilter() {
		return filter;
	}

	public List<RenderNode> getNodes() {
		return nodes;
	}

	public Matrix4d getMatrix() {
		return matrix;
	}
}
