/*
 * Builds a small two-level tree in the model and checks that findNode searches below the root's
 * children. It also checks the column names passed to the constructor.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.junit.jupiter.api.Test;

class TreeTableModel2Test {

	@Test
	void findNodeLooksThroughTheWholeTreeForTheItem() {
		TreeTableModel2 model = new TreeTableModel2(null, new String[] { "name", "size" });
		TreeTableNodeData folder = new TreeTableNodeData("folder", new Object[2]);
		TreeTableNodeData file = new TreeTableNodeData("file", new Object[2]);
		folder.add(file);
		((MutableTreeTableNode) model.getRoot()).insert(folder, 0);

		// With null as the second argument, the search starts at the model's root, and file is
		// found one level down under folder.
		assertSame(file, model.findNode("file", null));
		assertSame(folder, model.findNode("folder", null));
		// A detached node as the second argument yields null even for a name that is in the tree.
		assertNull(model.findNode("file", new TreeTableNodeData("other", new Object[2])));
		assertNull(model.findNode("missing", null));
		assertArrayEquals(new String[] { "name", "size" }, model.getColumnNames());
	}
}
