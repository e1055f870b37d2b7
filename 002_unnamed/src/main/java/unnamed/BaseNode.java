package unnamed;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import geometry.Point2;

/** A node of a timeline tree: its label, dates, notes and tags, the nodes below it and where it is laid out. */
public abstract class BaseNode {
	protected String label;
	protected final List<BaseNode> children = new ArrayList<>();
	protected final List<String> notes = new ArrayList<>();
	protected boolean expanded;
	/** The vertical position the node was laid out at. */
	protected int positionx;
	/** The node this one shows; the node itself unless it was made from another. */
	protected BaseNode source = this;
	private boolean shown = true;

	private final List<String> tags = new ArrayList<>();
	private final NodeLayout layout = new NodeLayout();
	private Calendar start = Calendar.getInstance();
	/**
	 * End starts as a clone of start, so both hold the construction time and changing one leaves
	 * the other alone.
	 */
	private Calendar end = (Calendar) start.clone();
	private Calendar created;
	private Calendar modified;
	private Calendar visited;
	private Calendar synced;
	private String image;
	private String scale;
	private String position;
	private String description;
	private String origin;

	protected BaseNode() {
	}

	protected BaseNode(String[] notes, String label, ArrayList<String> tags, String image, String scale, String position,
			Calendar start, Calendar end, Calendar created, Calendar modified, Calendar visited, Calendar synced,
			String description, String origin) {
		// Null notes or tags leave the lists empty. A null start or end keeps the construction
		// time.
		if (notes != null) {
			// The entries go into the node's own list; the caller's array is not kept.
			this.notes.addAll(Arrays.asList(notes));
		}
		this.label = label;
		if (tags != null) {
			this.tags.addAll(tags);
		}
		this.image = image;
		this.scale = scale;
		this.position = position;
		if (start != null) {
			this.start = start;
		}
		if (end != null) {
			this.end = end;
		}
		this.created = created;
		this.modified = modified;
		this.visited = visited;
		this.synced = synced;
		this.description = description;
		this.origin = origin;
	}

	public String getLabel() {
		return label;
	}

	public List<BaseNode> getChildNodes() {
		// The live list, so changes made by callers change the tree.
		return children;
	}

	public boolean isExpandable() {
		return !children.isEmpty();
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public NodeLayout getLayout() {
		return layout;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}

	public String getScale() {
		return scale;
	}

	public List<String> getTags() {
		// The live list, like getChildNodes.
		return tags;
	}

	public String getDescription() {
		return description;
	}

	/** Lays the node out at the position and the nodes below it in rows under it, each below the one before. */
	public boolean positionChildren(int y) {
		// With a height of 20 and a gap of 5, starting at y 0, the node is placed at 0 and its
		// first child at 20. If that child's subtree reaches 60, the next child goes at 60 + 20 +
		// 5 = 85. This node's layout sets the spacing for all its children.
		positionx = y;
		int next = y + layout.height;
		for (BaseNode child : children) {
			child.positionChildren(next);
			// lowest is the top of the deepest row, so the row height is added before the gap.
			next = child.lowest() + layout.height + layout.vGap;
		}
		return true;
	}

	private int lowest() {
		// The greatest y laid out in this subtree, this node's own included.
		int y = positionx;
		for (BaseNode child : children) {
			y = Math.max(y, child.lowest());
		}
		return y;
	}

	/** Draws the node; true when the clicked point hit it. A node that shows nothing draws nothing. */
	public boolean draw(boolean redraw, Point2 clickedPoint, Graphics2D g, Calendar calendar, Options options,
			Context2 hits, int canvasWidth) {
		return false;
	}

	public boolean drawSelection(boolean redraw, Point2 clickedPoint, Graphics2D g, Calendar calendar, Options options,
			Context2 hits, int canvasWidth) {
		return false;
	}

	/** Hands this node and those below it to the handler, until it returns false. */
	public boolean visit(NodeEventHandler handler) {
		// Preorder, each node before its children. A false anywhere stops the whole walk and is
		// passed up.
		if (!handler.handle(this)) {
			return false;
		}
		for (BaseNode child : children) {
			if (!child.visit(handler)) {
				return false;
			}
		}
		return true;
	}

	public String describe() {
		// A null label gives empty text.
		return label != null ? label : "";
	}
}
