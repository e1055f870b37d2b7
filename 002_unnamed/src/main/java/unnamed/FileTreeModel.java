package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/** The elements of a workspace library as rows of a tree table: one node for each element and its values. */
public class FileTreeModel extends DefaultTreeTableModel {
	private final LibraryRoot library;
	private final List<String> properties;

	public FileTreeModel(LibraryRoot library, List<String> columns, List<String> properties) {
		// The lists are copied, so later changes to the caller's lists do not alter the model.
		super(null, new ArrayList<>(columns));
		this.library = library;
		this.properties = new ArrayList<>(properties);
	}

	/**
	 * Makes the node of the element (the top of the library when none is given) and the nodes of its children;
	 * below a parent the node is added to it, without one it becomes the root.
	 */
	public DefaultNode createNode(Element3 element, DefaultNode parent) {
		Element3 shown = element != null ? element : library.getRootElement();
		// One cell for each property, in order, resolved against the element shown.
		Object[] cells = new Object[properties.size()];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = Resolver.resolve(properties.get(i), shown);
		}
		DefaultNode node = new DefaultNode(new NodeValue(new DialogResult(shown), cells));
		// Recurses through the whole subtree; each child node is added to this node before this
		// node is attached.
		for (Element3 child : shown.getChildren()) {
			createNode(child, node);
		}
		if (parent != null) {
			parent.add(node);
		} else {
			setRoot(node);
		}
		return node;
	}
}
