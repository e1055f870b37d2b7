package unnamed;

/** How the views are edited and drawn now: the transform mode, the colour channels shown, what is hidden. */
public class FilterSettings {
	/**
	 * One shared instance; getInstance and current both return it.
	 */
	private static final FilterSettings INSTANCE = new FilterSettings();

	public volatile ViewMode viewMode = ViewMode.DEFAULT;
	public volatile ViewMode mode = ViewMode.DEFAULT;
	public volatile boolean hidden;
	public volatile boolean hideLabels;
	public volatile boolean partial;
	public volatile boolean suppressOverlay;

	/**
	 * All colour channels are shown until turned off.
	 */
	private volatile boolean red = true;
	private volatile boolean green = true;
	private volatile boolean blue = true;
	private volatile boolean disabled;
	private volatile String filterId;
	private final PropertyMap options = new PropertyMap();
	private final PropertyMap dragData = new PropertyMap();
	private volatile Item3 target;

	public static FilterSettings getInstance() {
		return INSTANCE;
	}

	public static FilterSettings current() {
		return INSTANCE;
	}

	public boolean isRed() {
		return red;
	}

	public void setRed(boolean red) {
		this.red = red;
	}

	public boolean isGreen() {
		return green;
	}

	public void setGreen(boolean green) {
		this.green = green;
	}

	public boolean isBlue() {
		return blue;
	}

	public void setBlue(boolean blue) {
		this.blue = blue;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public boolean isEnabled() {
		return !disabled;
	}

	public String getFilterId() {
		return filterId;
	}

	/** The options of the transform that is being made. */
	public PropertyMap getOptions() {
		return options;
	}

	/** What a drag in the view carries from press to release. */
	public PropertyMap getDragData() {
		return dragData;
	}

	/** The item the transform that is being made works on, null when none. */
	public Item3 getTarget() {
		return target;
	}

	public void setTarget(Item3 target) {
		this.target = target;
	}

	private final DragOptions dragOptions = new DragOptions();

	/** How points follow a drag in the views. */
	public DragOptions getDragOptions() {
		return dragOptions;
	}

	/** The state of the views' filters. */
	public FilterState getFilter() {
		// Reads the shared FilterState, not a field of this object.
		return FilterState.current();
	}

	/**
	 * Moves the nodes of the branch under a transform group of the matrix, so that they are drawn placed by it; the
	 * branch keeps its place in the scene.
	 */
	public static void applyTransform(org.jogamp.java3d.BranchGroup branch, RenderContext context, boolean selected,
			boolean highlighted, String styleKey, java.awt.Color color, org.jogamp.vecmath.Matrix4f matrix, Group2 group) {
		// Without a branch or a matrix nothing changes.
		if (branch == null || matrix == null) {
			return;
		}
		org.jogamp.java3d.TransformGroup placed = new org.jogamp.java3d.TransformGroup(
				new org.jogamp.java3d.Transform3D(matrix));
		// Children are listed before removal: a node can have one parent only, so each must leave
		// the branch before joining the transform group.
		java.util.List<org.jogamp.java3d.Node> nodes = new java.util.ArrayList<>();
		for (int i = 0; i < branch.numChildren(); i++) {
			nodes.add(branch.getChild(i));
		}
		branch.removeAllChildren();
		for (org.jogamp.java3d.Node node : nodes) {
			placed.addChild(node);
		}
		// The branch ends with one child, the transform group, holding the former children in
		// their old order.
		branch.addChild(placed);
	}
}
