package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of a broadcaster's group tree: the group it wraps and the nodes below it. */
public class TreeNodeWrapper
{
	private final TreeModelBroadcaster owner;
	private final List<TreeNodeWrapper> children = new ArrayList<>();
	private Group3 group;

	public TreeNodeWrapper(TreeModelBroadcaster owner)
	{
		this.owner = owner;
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
