package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of a broadcaster's group tree: the group it wraps and the nodes below it. */
public class TreeNodeWrapper
{
	private final TreeModelBroadcaster owner;
	private final EventBroadcaster broadcaster;
	private final List<TreeNodeWrapper> children = new ArrayList<>();
	private Group3 group;
	private BaseNode node;

	public TreeNodeWrapper(TreeModelBroadcaster owner)
	{
		this.owner = owner;
		this.broadcaster = null;
	}

	public TreeNodeWrapper(EventBroadcaster broadcaster)
	{
		this.owner = null;
		this.broadcaster = broadcaster;
	}

	public EventBroadcaster getBroadcaster()
	{
		return broadcaster;
	}

	public void setNode(BaseNode node)
	{
		this.node = node;
	}

	/** Adds one tree per node below this one to the tree, each starting with a leaf holding its node. */
	public void appendTo(RootNode tree)
	{
		for (TreeNodeWrapper child : children) {
			RootNode inner = new RootNode();
			inner.add(new Leaf(child.node));
			tree.add(inner);
			child.appendTo(inner);
		}
	}

	public void setGroup(Group3 group)
	{
		this.group = group;
	}

	public void addChild(TreeNodeWrapper child)
	{
		children.add(child);
	}

	public void addGroup(Group3 added)
	{
		TreeNodeWrapper node = new TreeNodeWrapper(owner);
		node.setGroup(added);
		addChild(node);
	}

	/** Removes the node of the group, wherever it lies below this one. */
	public void removeGroup(Group3 removed)
	{
		if (!children.removeIf(child -> child.group == removed)) {
			for (TreeNodeWrapper child : children) {
				child.removeGroup(removed);
			}
		}
	}

	/** Adds one bundle per node below this one to the bundle, each holding its group. */
	public void exportTo(ExportBundle bundle)
	{
		for (TreeNodeWrapper child : children) {
			ExportBundle inner = new ExportBundle();
			inner.setData(new NodeWrapper(child.group));
			bundle.addChild(inner);
			child.exportTo(inner);
		}
	}
}
