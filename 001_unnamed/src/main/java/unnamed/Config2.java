package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableNode;

public abstract class Config2 extends JXTreeTable implements TreeSelectionListener, KeyListener {

	/** The markers set for this run: the current one, or null when none is set. */
	public static Marker[] getMarkers() {
		// At most one marker; never an empty array.
		Marker current = Marker.current();
		return current == null ? null : new Marker[] { current };
	}

	private final int maxLevel;
	private final PropertyMap[] settings;
	private final List<PropertyMap> columnSettings;
	/**
	 * Busy and suppressed are only stored and read back in this class.
	 */
	private boolean busy;
	private boolean suppressed;

	protected Config2(TreeTableModel2 model, TreeCellRenderer renderer, int maxLevel) {
		super(model);
		this.maxLevel = maxLevel;
		if (renderer != null)
			setTreeCellRenderer(renderer);
		this.settings = new PropertyMap[0];
		this.columnSettings = List.of();
		addTreeSelectionListener(this);
		addKeyListener(this);
		// Forwards presses to the overridable method below, so subclasses need no listener of
		// their own.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				Config2.this.mousePressed(e);
			}
		});
	}

	/** A tree table with its root shown or not, the table's resize mode and the given view settings. */
	protected Config2(TreeTableModel2 model, PropertyMap node, boolean rootVisible, int autoResizeMode,
			PropertyMap first, PropertyMap second, List<PropertyMap> columnSettings, PropertyMap parent) {
		super(model);
		// No depth limit for tables built this way.
		this.maxLevel = Integer.MAX_VALUE;
		this.settings = new PropertyMap[] { node, first, second, parent };
		this.columnSettings = columnSettings != null ? columnSettings : List.of();
		setRootVisible(rootVisible);
		setAutoResizeMode(autoResizeMode);
		addTreeSelectionListener(this);
		addKeyListener(this);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				Config2.this.mousePressed(e);
			}
		});
	}

	/** The bundle the tree shows; by default the model's. */
	protected ExportBundle buildTreeModel() {
		return getDefaultBundle();
	}

	/** The view settings given at construction: node, first, second and parent, in that order. */
	public PropertyMap getSettings(int index) {
		// Any index outside the array gives null; with the first constructor the array is empty,
		// so every index does.
		return index >= 0 && index < settings.length ? settings[index] : null;
	}

	public List<PropertyMap> getColumnSettings() {
		return columnSettings;
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	/** Suppresses the table's reactions to selection events while set. */
	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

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

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/** Called when a mouse button is pressed on the table, after the table has taken the click. */
	public void mousePressed(MouseEvent e) {
	}

	/** Whether a row is selected; trees of files also ask that the file is there. */
	public boolean isFileSelected() {
		// True only when the first selected row holds an Exportable; any other object counts as no
		// selection.
		return getSelectedItem() != null;
	}

	/** Selects the row of the item; null clears the selection. */
	public void selectItem(Exportable item) {
		selectNodes(item == null ? List.of() : List.of(item), item);
	}

	/** Selects the rows of the items and scrolls to the row of {@code focus} (or the first one). */
	public void selectNodes(List<?> items, Object focus) {
		List<TreePath> paths = new ArrayList<>();
		TreePath focusPath = null;
		Object root = getTreeTableModel().getRoot();
		if (root instanceof TreeTableNode node) {
			collectPaths(node, new TreePath(node), items, paths);
		}
		for (TreePath path : paths) {
			// The first path is the fallback; a later path whose object is the focus itself
			// (identity, not equals) replaces it, so the last such match wins.
			if (focusPath == null || ((TreeTableNode) path.getLastPathComponent()).getUserObject() == focus) {
				focusPath = path;
			}
		}
		// An empty list clears the selection, and then nothing is scrolled.
		getTreeSelectionModel().setSelectionPaths(paths.toArray(new TreePath[0]));
		if (focusPath != null) {
			scrollPathToVisible(focusPath);
		}
	}

	private static void collectPaths(TreeTableNode node, TreePath path, List<?> items, List<TreePath> paths) {
		// Matching uses equals and walks the whole tree, root included, so an object shown in
		// several rows gets every one of them selected.
		if (items.contains(node.getUserObject())) {
			paths.add(path);
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeTableNode child = node.getChildAt(i);
			collectPaths(child, path.pathByAddingChild(child), items, paths);
		}
	}

	/** The object of the selected row, or null. */
	public Object getSelectedValue() {
		TreePath path = getTreeSelectionModel().getSelectionPath();
		if (path == null || !(path.getLastPathComponent() instanceof TreeTableNode node))
			return null;
		return node.getUserObject();
	}

	/** The nodes of the selected rows. */
	public List<TreeTableNode> getSelectedNodes() {
		List<TreeTableNode> nodes = new ArrayList<>();
		TreePath[] paths = getTreeSelectionModel().getSelectionPaths();
		if (paths != null) {
			for (TreePath path : paths) {
				if (path.getLastPathComponent() instanceof TreeTableNode node)
					nodes.add(node);
			}
		}
		return nodes;
	}

	protected Exportable toExportable(TreeTableNode node) {
		return node.getUserObject() instanceof Exportable item ? item : null;
	}

	/** Selects the row that shows the object; null clears the selection. */
	public void selectExportable(Object item) {
		selectNodes(item == null ? List.of() : List.of(item), item);
	}

	/** The bundle the table exports; by default the model's. */
	protected ExportBundle getExportBundle() {
		return getDefaultBundle();
	}

	/**
	 * Only the first selected path is read, however many rows are selected.
	 */
	public Exportable getSelectedItem() {
		TreePath path = getTreeSelectionModel().getSelectionPath();
		if (path == null || !(path.getLastPathComponent() instanceof TreeTableNode node))
			return null;
		return node.getUserObject() instanceof Exportable item ? item : null;
	}
}
