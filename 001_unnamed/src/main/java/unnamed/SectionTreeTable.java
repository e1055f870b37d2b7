package unnamed;

import java.util.List;

import javax.swing.event.TreeSelectionEvent;

/** A tree table of one section of the main window: its model's rows, with the columns and settings of the section. */
public abstract class SectionTreeTable extends Config2 implements HolderListener {
	private final Object source;
	private final String[] columns;
	private final PropertyMap config;
	private final PropertyMap attributes;

	protected SectionTreeTable(Object source, TreeTableModel2 treeModel, String[] columns, PropertyMap config,
			boolean rootVisible, int width, PropertyMap filterMap, PropertyMap labelMap, List<PropertyMap> formats,
			PropertyMap attributes) {
		super(treeModel, config, rootVisible, width, filterMap, labelMap, formats, attributes);
		this.source = source;
		this.columns = columns;
		// The same config map is passed to the superclass and kept here for getConfig.
		this.config = config;
		this.attributes = attributes;
	}

	public Object getSource() {
		return source;
	}

	public PropertyMap getConfig() {
		return config;
	}

	/** The index of the first column the section's attributes name, or -1. */
	public int getMatchIndex() {
		// Without columns or attributes there is nothing to match.
		if (columns == null || attributes == null) {
			return -1;
		}
		for (int i = 0; i < columns.length; i++) {
			// Column order decides which one wins: the lowest index whose name the attributes
			// hold.
			if (attributes.has(columns[i])) {
				return i;
			}
		}
		return -1;
	}

	/** The item of the selected row, or null. */
	public Object getSelectedValue() {
		Exportable item = getSelectedItem();
		// A wrapper yields its wrapped object. Any other item, including null, is returned as it
		// is.
		return item instanceof NodeWrapper wrapper ? wrapper.getObject() : item;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// While selection events are suppressed, the selection change causes no repaint.
		if (!isSuppressed()) {
			repaint();
		}
	}

	@Override
	public void onChanged(ValueBox value) {
		// While busy, value changes cause no repaint.
		if (!isBusy()) {
			repaint();
		}
	}

	/** Rebuilds the rows from the model's current tree. */
	public void reload(ExportBundle root) {
		// The new model reuses the current model's column names, so the columns stay the same.
		setTreeTableModel(new TreeTableModel2(root, getNodeModel().getColumnNames()));
	}
}
