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

	@SuppressWarnings("unchecked")
	public List<String> getColumnNames() {
		return (List<String>) columnIdentifiers;
	}

	public List<String> getProperties() {
		return properties;
	}

	public TreeTableNode findNode(Object item, TreeTableNode start) {
		TreeTableNode node = start == null ? getRoot() : start;
		if (node == null)
			return null;
		if (item == null ? node.getUserObject() == null : item.equals(node.getUserObject()))
			return node;
		Enumeration<? extends TreeTableNode> children = node.children();
		while (children.hasMoreElements()) {
			TreeTableNode found = findNode(item, children.nextElement());
			if (found != null)
				return found;
		}
		return null;
	}
}
