/*
 * Ties a tree table to a SelectionBinding so that selection flows in both directions. When the
 * user picks an ItemLookup row, valueChanged sets the updating flag, selects the item on the
 * binding and notifies each listener of binding.tree with one shared ItemEvent3. Incoming
 * selections arrive through selectPath, which expands from the binding tree's root, clears the
 * current selection and selects the path to the matching node if one is found. Both incoming
 * handlers ignore calls made while this view is broadcasting.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeTableSelectionSync extends TreeTableBase implements SelectionChangeListener, ActionListener {
	
	/**
	 * Set by the constructor; selectPath and valueChanged both read its tree.
	 */
	private SelectionBinding binding = null;
	
	@Override
	protected ExportBundle getRenderModel() {
		// Builds the render model on each call instead of reading a stored source.
		return buildModel();
	}
	
	public SelectionBinding getBinding() {
		return binding;
	}

	public TreeTableSelectionSync(SelectionBinding binding, TreeTableModel2 treeTableModel, TreeCellRenderer treeCellRenderer, int rowHeight) {
		super(treeTableModel, treeCellRenderer, rowHeight);
		
		this.binding = binding;
	}

	@Override
	public void onStateChanged(ItemEvent3 selectionChange) {
		// Skips notifications sent while this view's own valueChanged is broadcasting, including
		// one sent to itself if it is among the listeners.
		if (isUpdating())
			return;

		System.out.println(TreeTableSelectionSync.message);
		
		BooleanCheck identifier = selectionChange.getItem();		
		// Returns without action for items that are not ItemLookup, and for items with no
		// reference in the lookup map.
		if (!(identifier instanceof ItemLookup)) {
			return;
		}
		
		final TreeTableModel2 treeTableModel = getModelWrapper();
		
		final LookupMap lookupMap = treeTableModel.getLookupMap();
		final LookupReference lookupReference = lookupMap.find(selectionChange.getItem());
		if (lookupReference == null)
			return;
			
	}

	@Override
	public void selectPath(ItemEvent3 selectionChange) {
		if (isUpdating())
			return;

		ItemLookup itemLookup = (ItemLookup) selectionChange.getItem();
		
		boolean expand = true;
		boolean load = true;
		
		// Expansion starts at the root of the binding's tree, with loading enabled, before the
		// node is looked up.
		expandTo(binding.tree.getRoot(), expand, load);

		TreeTableModel2 treeTableModel = (TreeTableModel2) getTreeTableModel();
		
		final TreeSelectionModel treeSelectionModel = getTreeSelectionModel();		
		
		final TreePath[] selectionPaths = treeSelectionModel.getSelectionPaths();
		// Existing paths are removed first, so the table ends with at most one selected path, or
		// none when findNode returns null.
		treeSelectionModel.removeSelectionPaths(selectionPaths);
		
		TreeTableNodeData nodeDataPath = treeTableModel.findNode(itemLookup, null);			
		if (nodeDataPath != null) {
			TreePath treePath = new TreePath(treeTableModel.getPathToRoot(nodeDataPath));
			treeSelectionModel.addSelectionPath(treePath);
		}
	}

	@Override
	public void valueChanged(TreeSelectionEvent event) {
		BooleanCheck selectedNode = selectedNode();
		if (selectedNode instanceof ItemLookup) {
			setUpdating(true);
			binding.select((ItemLookup)selectedNode, true);
			ItemEvent3 selectionChange = null;
			
			SelectionChangeListener[] listeners = binding.tree.getListeners();
			for (SelectionChangeListener listener : listeners) {
				// The event is built lazily and shared by every listener; with no listeners, none
				// is created.
				if (selectionChange == null)
					selectionChange = new ItemEvent3(selectedNode, null);
				
				listener.onStateChanged(selectionChange);
			}
			
			// Cleared only after every listener has run.
			setUpdating(false);
		}
	}

	@Override
	public void keyPressed(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		default:
			break;
		}
	}

	@Override
	public void keyReleased(KeyEvent event) {	}

	@Override
	public void keyTyped(KeyEvent event) {
	}

	@Override
	public void actionPerformed(ActionEvent event) {
	}

	/**
	 * Filled once when the class loads and printed by onStateChanged.
	 */
	private static final String message;

	// decodes the packed message text
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 7) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 23;
				break;
			case 3:
				key = 119;
				break;
			case 4:
				key = 33;
				break;
			case 5:
				key = 88;
				break;
			default:
				key = 101;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (100 ^ key));
			pos++;
		}
		while (pos < chars.length);
		message = new String(chars).intern();
	}
}
