/*
 * Table model over an ordered list of layers, one row per layer, with the columns taken in order
 * from LayerTableManager.columns. Adding and removing keep each layer's stored row index equal to
 * its position in the list. They also fire the matching Swing row events so the view stays in
 * step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.io.FilenameUtils;

public class LayerTableModel extends AbstractTableModel {
	private final LayerTableManager manager;
	private final List<Layer> layers = new ArrayList<>();

	public LayerTableModel(LayerTableManager manager) {
		this.manager = manager;
	}

	/**
	 * Appends at the end, so the new row index is the old size; into an empty list the first layer
	 * gets row 0.
	 */
	public void addLayer(Layer layer) {
		layers.add(layer);
		int row = layers.size() - 1;
		layer.setRowIndex(row);
		fireTableRowsInserted(row, row);
	}

	public Layer getLayer(int row) {
		return layers.get(row);
	}

	/**
	 * Returns the live list, so changing it directly fires no table events and leaves row indexes
	 * as they were.
	 */
	public List<Layer> getLayers() {
		return layers;
	}

	public int indexOf(Layer layer) {
		return layers.indexOf(layer);
	}

	public void removeRow(int row) {
		layers.remove(row);
		// Only the layers after the removed row move up by one, so only they need a new row index.
		for (int i = row; i < layers.size(); i++) {
			layers.get(i).setRowIndex(i);
		}
		fireTableRowsDeleted(row, row);
	}

	public void clear() {
		layers.clear();
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return layers.size();
	}

	@Override
	public int getColumnCount() {
		return LayerTableManager.columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return LayerTableManager.columns[column].name();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Layer layer = layers.get(row);
		switch (LayerTableManager.columns[column]) {
			case FILENAME:
				return layer.getName();
			case PATH:
				return layer.getFile() == null ? "" : layer.getFile().getPath();
			case EXTENSION:
				return layer.getFile() == null ? "" : FilenameUtils.getExtension(layer.getFile().getName());
			case FILETYPE:
				return layer.getType();
			case STATUS:
				return layer.getStatus();
			default:
				return "";
		}
	}
}
