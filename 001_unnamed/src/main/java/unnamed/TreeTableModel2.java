package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

public class TreeTableModel2 extends DefaultTreeTableModel {

	private final ExportBundle bundle;
	private final List<String> properties;
	private final LookupMap lookupMap = new LookupMap();

	public TreeTableModel2(ExportBundle bundle, String[] columns) {
		this(bundle, Arrays.asList(columns), Arrays.asList(columns));
	}

	public TreeTableModel2(ExportBundle bundle, List<String> columns, List<String> properties) {
		super(new TreeTableNodeData(bundle, new Object[columns.size()]), new ArrayList<>(columns));
		this.bundle = bundle;
		this.properties = new ArrayList<>(properties);
	}

	public ExportBundle getExportBundle() {
		return bundle;
	}

	public String[] getColumnNames() {
		String[] names = new String[columnIdentifiers.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = String.valueOf(columnIdentifiers.get(i));
		}
		return names;
	}

	/** The references of the items the tree shows, by item. */
	public LookupMap getLookupMap() {
		return lookupMap;
	}

	public List<String> getProperties() {
		return properties;
	}

	/**
	 * Makes the nodes of the bundle's tree: each node holds a bundle's data and the values of its properties. Below a
	 * parent the node is added to it; without one it becomes the model's root.
	 */
	public TreeTableNodeData buildNode(ExportBundle bundle, TreeTableNodeData parent) {
		Object item = bundle.getData();
		Object[] values = new Object[properties.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = item == null ? null : Resolver.resolve(properties.get(i), item);
		}
		TreeTableNodeData node = new TreeTableNodeData(item, values);
		for (ExportBundle child : bundle.getChildren()) {
			buildNode(child, node);
		}
		if (parent != null) {
			parent.add(node);
		} else {
			setRoot(node);
		}
		return node;
	}

	/** The node below the start (or the root) that holds the item, or null. */
	public TreeTableNodeData findNode(Object item, TreeTableNode start) {
		TreeTableNode node = start == null ? getRoot() : start;
		if (node == null)
			return null;
		if (node instanceof TreeTableNodeData data
				&& (item == null ? node.getUserObject() == null : item.equals(node.getUserObject())))
			return data;
		Enumeration<? extends TreeTableNode> children = node.children();
		while (children.hasMoreElements()) {
			TreeTableNodeData found = findNode(item, children.nextElement());
			if (found != null)
				return found;
		}
		return null;
	}
}
