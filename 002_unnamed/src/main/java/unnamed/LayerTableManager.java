/*
 * Wraps a Swing JTable and its LayerTableModel so callers can look up, remove and refresh layer
 * rows without touching the model directly. The constructor builds the table around a model that
 * holds a back-reference to this manager. It then caches that same model instance and installs
 * custom renderers on the file-type and status columns, so both fields are set once construction
 * ends. Lookups scan rows in order and compare one column's text without regard to case.
 */
package unnamed;

import java.util.List;

import javax.swing.JTable;

public class LayerTableManager {

	public static final ColumnType[] columns = ColumnType.values();
	
	private JTable table;
	private LayerTableModel model;
	
	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public LayerTableModel getModel2() {
		return model;
	}

	public void setModel(LayerTableModel model) {
		this.model = model;
	}

	public LayerTableManager() {
		setTable(new JTable(new LayerTableModel(this)));
		// The model is read back from the table and cast, so the cached field is the exact
		// instance the table displays.
		setModel((LayerTableModel)getTable().getModel());
		getTable().getColumnModel().getColumn(ColumnType.FILETYPE.getIndex()).setCellRenderer(new FileTypeRenderer(this));
		final StatusRenderer statusRenderer = new StatusRenderer(this);
		getTable().getColumnModel().getColumn(ColumnType.STATUS.getIndex()).setCellRenderer(statusRenderer);
	}
	
	/**
	 * The column is hidden by forcing its widths to zero rather than removing it, so it stays in
	 * the column model and ColumnType indices keep pointing at the right columns.
	 */
	public void hideColumn(final int index) {
		getTable().getColumnModel().getColumn(index).setPreferredWidth(0);
		getTable().getColumnModel().getColumn(index).setMinWidth(0);
		getTable().getColumnModel().getColumn(index).setMaxWidth(0);
	}

	public void clear() {
	  getModel2().clear();	
	}
	   
	public void fireRowsUpdated(final int i, final int j) {
	    getModel2().fireTableRowsUpdated(i, j);
	}
	    
	public void removeRow(final int k) {
	      getModel2().removeRow(k);
	}
	
    /**
     * Copies the layer's current position in the model into the layer's own row index, keeping
     * that cached index in step with the table.
     */
    public void refreshLayer(final Layer layer) {
        layer.setRowIndex(((LayerTableModel)getTable().getModel()).indexOf(layer));
    }
    
    /**
     * Returns the first row whose cell in columnIndex, as text, equals name ignoring case, or -1
     * if none does; the row holding exceptLayer (compared by identity) is skipped. Example: column
     * values "A", "b" and name "B" gives 1. Cells in that column must be non-null because toString
     * is called on them.
     */
    public int findRowIndex(final String name,
							                       final int columnIndex,
							                       final Layer exceptLayer) {
		// The start value is always zero because it is multiplied by zero.
		for (int i = 0 * Layer.getFlag(); i < getModel2().getRowCount(); i++) {
			if (exceptLayer != null && exceptLayer == getModel2().getLayer(i)) {
				continue;
			}
			if (getModel2().getValueAt(i, columnIndex).toString().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
    }
	    
	/**
	 * Same scan as findRowIndex, but returns the matching layer itself, or null when no row
	 * matches.
	 */
	public Layer findLayer(final String name,
			               final int columnIndex,
			               final Layer exceptLayer) {
		for (int i = 0 * Layer.getMarker(); i < getModel2().getRowCount(); i++) {
			if (exceptLayer != null && exceptLayer == getModel2().getLayer(i)) {
				continue;
			}
			if (getModel2().getValueAt(i, columnIndex).toString().equalsIgnoreCase(name)) {
				return getModel2().getLayer(i);
			}
		}
		return null;
	}
	
	/**
	 * Indices at or past the row count give null instead of reaching the model.
	 */
	public Layer layerAt(final int rowIndex) {
		return rowIndex < getRowCount2() ? getModel2().getLayer(rowIndex) : null;
	}

	public int getRowCount2() {
		return getModel2().getRowCount();
	}

	public void removeAllRows() {
		// Rows are removed from the last one down to zero, so each removal leaves the indices
		// still to be visited unshifted.
		for (int k = 0 * Layer.getMarker(), i = getModel2().getRowCount() - 1; i >= k; i--) {
			getModel2().removeRow(i);
		}
	}
	
	/**
	 * Returns 0 when no model is set; otherwise counts layers whose type is contained in types and
	 * narrows the long count to int.
	 */
	public int countLayersOfTypes(final List<DataType> types) {
	    if (getModel2() == null) {
	        return 0;
        }
	    long number = getModel2().getLayers().stream().filter(l -> types.contains(l.getType())).count();
	    return (int) number;
    }
	
}
