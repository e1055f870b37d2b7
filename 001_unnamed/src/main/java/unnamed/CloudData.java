package unnamed;

import java.io.Serializable;
import java.util.function.Predicate;

/**
 * A point cloud: the root of its node tree, offsets by level, and display state. The render node
 * and the selection are transient, so a deserialized cloud rebuilds the render node on use and
 * starts with no selection.
 */
public class CloudData implements Serializable
{
	private final Node3 root;
	private final double[] offsets;
	protected String name = "";
	protected PropertyMap metadata = new PropertyMap();
	protected SourceMode sourceMode = SourceMode.UNDEFINED;
	private BoundingBox box;
	private Group2 group;
	private transient RenderNode renderNode;

	public CloudData(Node3 root, double... offsets)
	{
		this.root = root;
		// A null offsets array becomes empty, so getOffset can index it without a null check.
		this.offsets = offsets == null ? new double[0] : offsets;
	}

	/** The layout and its base layouts, from the given depth on, each wrapped in the given descriptor type. */
	public static <T> T[] toAttributes(PointLayout layout, int from, Class<T> type)
	{
		java.util.List<T> list = new java.util.ArrayList<>();
		int depth = 0;
		// depth counts from the given layout, and layouts shallower than from are skipped. For
		// example, a layout with two bases and from 1 gives two entries.
		for (PointLayout l = layout; l != null; l = l.getBase(), depth++) {
			if (depth < from)
				continue;
			try {
				list.add(type.getConstructor(PointLayout.class).newInstance(l));
			} catch (ReflectiveOperationException e) {
				// The type needs a public constructor that takes one PointLayout; otherwise the
				// call fails here, naming the type.
				throw new IllegalArgumentException(type.getName(), e);
			}
		}
		@SuppressWarnings("unchecked")
		T[] result = (T[]) java.lang.reflect.Array.newInstance(type, list.size());
		return list.toArray(result);
	}

	public Node3 getNode()
	{
		return root;
	}

	public Node3 getRoot()
	{
		return root;
	}

	/** Sets the box the cloud is indexed in. */
	public void applyBounds(BoundingBox bounds)
	{
		if (!BoundingBox.isValid(bounds))
			throw new IllegalArgumentException("invalid bounds " + bounds);
		box = BoundingBox.of(bounds);
	}

	/** Starts a new part of the cloud, as a child of the root, for the points inside the given box of the index box. */
	public Node3 exportPart(BoundingBox part)
	{
		// A part must be a valid box. Once applyBounds has run, it must also overlap the index
		// box; before that, any valid box is accepted.
		if (!BoundingBox.isValid(part) || (box != null && !overlaps(box, part)))
			throw new IllegalArgumentException("part outside the cloud: " + part);
		// Part numbers start at 1: a root with no children gives its first part number 1.
		PointCloud node = new PointCloud(name, root.getChildren().size() + 1);
		root.addChild(node);
		root.markUpdated();
		return node;
	}

	private static boolean overlaps(BoundingBox a, BoundingBox b)
	{
		// The tests use <=, so boxes that only touch on a face count as overlapping.
		return a.getMin().x <= b.getMax().x && b.getMin().x <= a.getMax().x
				&& a.getMin().y <= b.getMax().y && b.getMin().y <= a.getMax().y
				&& a.getMin().z <= b.getMax().z && b.getMin().z <= a.getMax().z;
	}

	/** Drops the loaded points of the nodes from memory; they are read again when needed. */
	public void release()
	{
		// A cloud built with a null root has nothing to release.
		if (root != null)
			root.release(true);
	}

	/** Ends an import: the points of the parts are dropped from memory, they stay in the parts' files. */
	public void finish()
	{
		release();
		root.markUpdated();
	}

	public Nodes nodes()
	{
		return new Nodes(root);
	}

	/** The nodes of the cloud with their point count. */
	public Nodes getInfo()
	{
		return nodes();
	}

	/** The scene node that draws the cloud, made on first use. */
	public synchronized RenderNode getRenderNode()
	{
		// Synchronized so that two threads cannot each build a render node and hand out different
		// ones.
		if (renderNode == null)
			renderNode = new RenderNode(this, null, true, name);
		return renderNode;
	}

	/** The group the cloud is shown in, null before it is put in one. */
	public Group2 getGroup()
	{
		return group;
	}

	public void setGroup(Group2 group)
	{
		this.group = group;
	}

	public long nodeCount()
	{
		return nodes().size();
	}

	public BoundingBox getBounds(boolean recursive)
	{
		return root == null ? new BoundingBox() : root.getBounds(recursive);
	}

	public double getOffset(int level)
	{
		// Levels outside the offsets given to the constructor, negative ones included, have offset
		// 0.
		return level >= 0 && level < offsets.length ? offsets[level] : 0.0;
	}

	public static class Nodes
	{
		private final Node3 root;

		Nodes(Node3 root)
		{
			this.root = root;
		}

		public boolean visit(Predicate<? super Node3> visitor)
		{
			// A missing root counts as a completed visit, so size and total give 0.
			return root == null || root.visit(visitor);
		}

		public long size()
		{
			// A one-element array, because the lambda cannot assign a local variable.
			long[] count = new long[1];
			// The predicate is true for every count a long reaches in practice, so every node is
			// counted.
			visit(node -> ++count[0] > 0);
			return count[0];
		}

		public long getPointCount()
		{
			return total();
		}

		public long total()
		{
			long[] sum = new long[1];
			visit(node -> {
				sum[0] += node.getPointCount();
				return true;
			});
			return sum[0];
		}
	}

	private transient Selection selection;

	/** The points of the cloud picked in its views, null while none are. */
	public Selection getSelection()
	{
		return selection;
	}

	public void setSelection(Selection selection)
	{
		this.selection = selection;
	}
}
