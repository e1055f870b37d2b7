package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/** A node of the scene that draws point data (or a labelled marker) at its placement, filtered by a rule. */
public class RenderNode {
	private CloudData data;
	private String label;
	private final Matrix4d matrix;
	private boolean visible;
	private final String name;
	private ItemRule rule;
	private IsolationMode mode = IsolationMode.NONE;
	private Object owner;
	private final List<SceneItem> items = new ArrayList<>();

	public RenderNode(CloudData data, Matrix4d matrix, boolean visible, String name) {
		this(data, null, matrix, visible, name);
	}

	public RenderNode(String label, Matrix4d matrix, boolean visible, String name) {
		this(null, label, matrix, visible, name);
	}

	/** A node that draws the cloud the loader loads. */
	public RenderNode(CloudLoader loader, String name) {
		// A null loader leaves the node without data; the placement is the identity and the node
		// is visible.
		this(loader == null ? null : loader.getData(), null, null, true, name);
	}

	private RenderNode(CloudData data, String label, Matrix4d matrix, boolean visible, String name) {
		this.data = data;
		this.label = label;
		// The caller's matrix is copied, so changing it later does not move the node; null means
		// the identity.
		this.matrix = matrix == null ? Coords.identity() : new Matrix4d(matrix);
		this.visible = visible;
		this.name = name;
	}

	public CloudData getData() {
		return data;
	}

	/** The root of the node's point tree; null without data. */
	public Node3 getRoot() {
		return data == null ? null : data.getRoot();
	}

	public void setData(CloudData data) {
		this.data = data;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	private BoundingBox region;
	private final List<FilterEntry> filters = new ArrayList<>();
	private static final FilterHandle ACTIVE_FILTER_HANDLE = new FilterHandle();

	/** The filters of the preview: the selections the views leave out or show alone. */
	public static FilterHandle getActiveFilterHandle() {
		return ACTIVE_FILTER_HANDLE;
	}

	/** The part of space the node draws; null for all. */
	public BoundingBox getRegion() {
		return region;
	}

	public void setRegion(BoundingBox region) {
		this.region = region;
	}

	/** Places the node: the context, followed by the offset when there is one. */
	public void setContext(Matrix4d context, Matrix4d offset) {
		// matrix = context × offset, so a point is moved by the offset first and by the context
		// after.
		matrix.set(context == null ? Coords.identity() : context);
		if (offset != null) {
			matrix.mul(offset);
		}
	}

	/** Draws the data, shown or not. */
	public void showData(CloudData data, boolean visible) {
		this.data = data;
		this.visible = visible;
	}

	public List<FilterEntry> getFilters() {
		return filters;
	}

	/** The selections that filter the points the node draws. */
	public void setFilters(List<FilterEntry> filters) {
		this.filters.clear();
		if (filters != null) {
			this.filters.addAll(filters);
		}
	}

	public String getName() {
		return name;
	}

	public Matrix4d getMatrix() {
		// A copy: changing it does not move the node; use setContext for that.
		return new Matrix4d(matrix);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Shows only what the rule takes in (ISOLATE) or leaves it out (EXCLUDE). */
	public void setFilter(ItemRule rule, IsolationMode mode) {
		this.rule = rule;
		this.mode = mode == null ? IsolationMode.NONE : mode;
	}

	public ItemRule getRule() {
		return rule;
	}

	public IsolationMode getMode() {
		return mode;
	}

	public Object getOwner() {
		return owner;
	}

	/** The point cloud import the node draws, if it was made by one. */
	public PointCloudImport getSource() {
		return owner instanceof PointCloudImport source ? source : null;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public List<SceneItem> getItems() {
		return items;
	}

	@Override
	public String toString() {
		return name;
	}

	/** The registered collection that holds the node's cloud, else the current one; a new one (identity placement) without. */
	public Collection2 getCollection() {
		// Matched by identity of the cloud object, not by equal content; without data the loop
		// never matches.
		for (Collection2 c : EventHub.getInstance().getCollections(true)) {
			if (data != null && c.getCloud() == data) {
				return c;
			}
		}
		return getSourceCollection();
	}

	/** The collection the views show, where the passes over the node are seen from. */
	public Collection2 getSourceCollection() {
		Collection2 current = EventHub.getInstance().getCollection();
		// The fresh collection is not kept, so each call without a current collection returns a
		// new one.
		return current != null ? current : new Collection2();
	}

	/** The filter tests the node's tree in the pass's coordinates: boxes are moved by the node's matrix first. */
	public SampleFilter adaptFilter(SampleFilter filter) {
		if (filter == null) {
			return null;
		}
		// The matrix is copied now; a later setContext does not change filters already adapted.
		Matrix4d m = getMatrix();
		return new SampleFilter(filter.origin, filter.maximum, filter.getMode()) {
			@Override
			public boolean accepts(BoundingBox bounds) {
				// Boxes that are not valid reach the filter as they are, untransformed.
				if (!BoundingBox.isValid(bounds)) {
					return filter.accepts(bounds);
				}
				BoundingBox moved = new BoundingBox();
				// A rotated box becomes the axis-aligned box around its eight moved corners, so it
				// can only grow.
				for (org.jogamp.vecmath.Point3f corner : bounds.getMargins()) {
					m.transform(corner);
					moved.add(corner);
				}
				return filter.accepts(moved);
			}
		};
	}

	/** The points the node's items let through under its mode (ISOLATE: inside them, EXCLUDE: outside), and the extra test; null for all. */
	public java.util.function.Predicate<NodeKeys> getPointFilter(java.util.function.Predicate<NodeKeys> extra) {
		java.util.function.Predicate<NodeKeys> items = null;
		// Every filter is ANDed onto the extra test; a point must pass them all.
		for (FilterEntry f : filters) {
			java.util.function.Predicate<NodeKeys> p = k -> f.accepts(k.getX(), k.getY(), k.getZ());
			extra = extra == null ? p : extra.and(p);
		}
		// Items are ORed: ISOLATE keeps points inside any item, EXCLUDE keeps points outside all.
		// With no items the mode changes nothing, and with no filters, items or extra the result
		// is null.
		if (mode != IsolationMode.NONE) {
			for (SceneItem item : this.items) {
				java.util.function.Predicate<NodeKeys> p = item.asPredicate();
				items = items == null ? p : items.or(p);
			}
			if (items != null && mode == IsolationMode.EXCLUDE) {
				items = items.negate();
			}
		}
		if (items == null) {
			return extra;
		}
		return extra == null ? items : items.and(extra);
	}

	/** Visits the node's tree, depth first; the children of a node are skipped when the visitor returns false for it. */
	public ExportStatus traverse(java.util.function.Predicate<ModuleRegistry> visitor) {
		Node3 root = getRoot();
		if (root != null) {
			root.walk(null, visitor, null, false);
		}
		// SUCCESS whether or not there is a tree to visit.
		return ExportStatus.SUCCESS;
	}

	/**
	 * One model shared by every node and view.
	 */
	private static final FilterLibrary.SetModel MODEL = new FilterLibrary.SetModel();

	/** The regions and layer modes that filter what the views show. */
	public static FilterLibrary.SetModel currentModel() {
		return MODEL;
	}

	/** Shows the layer alone, leaves it out, or shows it as usual again. */
	/** Takes the layer's points again and tells the views. */
	public static void refresh(CloudLayer layer) {
		layer.refreshChildren();
		// The children are refreshed before the views are told, so they see the new points.
		Context.dispatchAction(layer);
	}

	public static void setMode(CloudLayer layer, IsolationMode mode) {
		MODEL.setMode(layer, mode);
		// The shared model holds the mode for all layers; a FilterLayer also keeps its own copy.
		if (layer instanceof FilterLayer filter) {
			filter.setIsolationMode(mode);
		}
	}

	/** The points of the group's cloud within the radius of the target (inside the box), as a layer of their own. */
	public static FilterLayer applyAt(Group2 group, BoundingBox box, org.jogamp.vecmath.Point3d target, double radius) {
		FilterLayer layer = new FilterLayer(target, radius);
		CloudData data = group.getCloudData();
		// Without data, root or a valid box, the layer is returned empty.
		if (data == null || data.getRoot() == null || !BoundingBox.isValid(box)) {
			return layer;
		}
		// Every point the tree offers goes to the layer's include, which decides what it keeps.
		data.getRoot().collect(layer::include, true);
		return layer;
	}

	/** The point tree of the node: its root, null without data. */
	public Node3 getTree() {
		return getRoot();
	}

	/** The number of levels of the point tree below its root (0 for a root alone, -1 without data). */
	public int getMaxDepth() {
		return depth(getRoot());
	}

	/**
	 * A root with one child that has one child gives 2; recursion goes as deep as the tree.
	 */
	private static int depth(Node3 node) {
		if (node == null) {
			return -1;
		}
		int depth = 0;
		for (Node3 child : node.getChildren()) {
			depth = Math.max(depth, depth(child) + 1);
		}
		return depth;
	}

	/** The nodes of the point tree that the query takes, down to its deepest level. */
	public PatchIndex query(PatchQuery query) {
		PatchIndex index = new PatchIndex();
		collect(getRoot(), 0, query, index);
		return index;
	}

	private static void collect(Node3 node, int depth, PatchQuery query, PatchIndex index) {
		// Depth counts from 0 at the root; a maximum of 2 visits levels 0, 1 and 2.
		if (node == null || depth > query.getMaxDepth()) {
			return;
		}
		// Loaded before the test, so rejected nodes are loaded too; rejecting a node does not skip
		// its children.
		node.load();
		if (query.accepts(node, depth)) {
			index.add(node);
		}
		for (Node3 child : node.getChildren()) {
			collect(child, depth + 1, query, index);
		}
	}
}
