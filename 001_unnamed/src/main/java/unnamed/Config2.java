package unnamed;

import java.awt.event.KeyListener;

import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableNode;

public abstract class Config2 extends JXTreeTable implements TreeSelectionListener, KeyListener {

	private final int maxLevel;
	private boolean busy;

	protected Config2(TreeTableModel2 model, TreeCellRenderer renderer, int maxLevel) {
		super(model);
		this.maxLevel = maxLevel;
		if (renderer != null)
			setTreeCellRenderer(renderer);
		addTreeSelectionListener(this);
		addKeyListener(this);
	}

	protected abstract ExportBundle buildTreeModel();

	public int getMaxLevel() {
		return maxLevel;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public TreeTableModel2 getNodeModel() {
		return (TreeTableModel2) getTreeTableModel();
	}

	public ExportBundle getDefaultBundle() {
		return getNodeModel().getExportBundle();
	}

	public Exportable getSelectedItem() {
		TreePath path = getTreeSelectionModel().getSelectionPath();
		if (path == null || !(path.getLastPathComponent() instanceof TreeTableNode node))
			return null;
		return node.getUserObject() instanceof Exportable item ? item : null;
	}
}
