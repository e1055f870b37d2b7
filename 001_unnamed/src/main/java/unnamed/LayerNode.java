package unnamed;

/**
 * A node of a layer tree: the layer it shows (its candidate), the node above it, its rotation and zoom, the view
 * element it draws, and the node it made for a context.
 */
public abstract class LayerNode {
	private final Candidate candidate;
	private final LayerNode parent;
	private final long rotation;
	private final long zooming;
	private LayerView element;
	private LayerNode linked;
	/** The node made by {@link #attach(Context2)}. */
	protected LayerNode child;

	protected LayerNode(Candidate candidate, LayerNode parent, long rotation, long zooming) {
		this.candidate = candidate;
		this.parent = parent;
		this.rotation = rotation;
		this.zooming = zooming;
	}

	/**
	 * Shares the same element and linked node objects as the original. The child is not carried
	 * over.
	 */
	protected LayerNode(LayerNode that) {
		this(that.candidate, that.parent, that.rotation, that.zooming);
		this.element = that.element;
		this.linked = that.linked;
	}

	public abstract LayerNode copy();

	public abstract ItemKind getType();

	/** Whether the element is there and its pictures are loaded. */
	public boolean isReady() {
		return element != null && element.isLoaded();
	}

	/** Puts the node into the context's container. */
	public LayerNode attach(Context2 context) {
		// This version returns this node itself and leaves child unset.
		context.getContainer().add(this);
		return this;
	}

	/**
	 * The same object that getElement returns, seen as an Element2.
	 */
	public Element2 getView() {
		return element;
	}

	public MediaContainer getPalette() {
		return element == null ? null : element.getMediaContainer();
	}

	public LayerView getElement() {
		return element;
	}

	public void setElement(LayerView element) {
		this.element = element;
	}

	public Candidate getCandidate() {
		return candidate;
	}

	public LayerNode getParent() {
		return parent;
	}

	public long getRotation() {
		return rotation;
	}

	public long getZooming() {
		return zooming;
	}

	/** Follows the source node: draws its element unless this node has one. */
	public void link(LayerNode source) {
		linked = source;
		// An element already set is kept. A null source clears the link but leaves the element,
		// and a later setElement on the source does not reach this node.
		if (element == null && source != null) {
			element = source.getElement();
		}
	}

	public LayerNode getLinked() {
		return linked;
	}
}
