package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** Shows the entries of a registry as a tree, read again each time the panel is shown. */
public class TreePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final transient Registry2 registry;
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model);

	public TreePanel(Registry2 registry) {
		super(new BorderLayout());
		this.registry = registry;
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		add(new JScrollPane(tree), BorderLayout.CENTER);
		addAncestorListener(new AncestorListener() {
			@Override
			public void ancestorAdded(AncestorEvent event) {
				reload();
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
			}
		});
		reload();
	}

	private void reload() {
		root.removeAllChildren();
		if (registry != null) {
			registry.properties().forEach(entry -> root.add(new DefaultMutableTreeNode(entry, false)));
		}
		model.reload();
	}
}
