/*
 * Holds one row of a layer table: the source file, its data type, level and description, plus
 * render options, a status text and a progress value. Changing status or progress asks the owning
 * table manager to update just that row, as long as the row index is still inside its row count.
 */
package unnamed;

import java.io.File;

public class Layer {
	private static int flag;
	private static int marker;

	private final LayerTableManager manager;
	private final File file;
	private final DataType type;
	private final String baseName;
	private int rowIndex;
	private final int level;
	private final String description;
	private RenderOptions options = new RenderOptions();
	private String status = "";
	private int progress;

	public Layer(LayerTableManager manager, File file, DataType type, String baseName, int rowIndex, int level, String description) {
		this.manager = manager;
		this.file = file;
		this.type = type;
		this.baseName = baseName;
		this.rowIndex = rowIndex;
		this.level = level;
		this.description = description;
	}

	public static int getFlag() {
		return flag;
	}

	public static int getMarker() {
		return marker;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		// With no file, the base name is used as the display name.
		return file == null ? baseName : file.getName();
	}

	public String getBaseName() {
		return baseName;
	}

	/** The scan file of the layer when it holds a point cloud (an E57 scan), else null. */
	public File getPointCloud() {
		// Only the two E57 data types count as point clouds; any other type returns null even when
		// there is a file.
		return type == DataType.E57 || type == DataType.E57RGBBW ? file : null;
	}

	public DataType getType() {
		return type;
	}

	public ImageFormat getFormat() {
		// Worked out from the file on each call; no format is stored.
		return ImageFormat.forFile(file);
	}

	public String getDescription() {
		return description;
	}

	public int getLevel() {
		return level;
	}

	public RenderOptions getOptions() {
		return options;
	}

	public void setOptions(RenderOptions options) {
		this.options = options;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	/**
	 * Must follow the row's position in the manager's table, because status and progress updates
	 * are sent to this index.
	 */
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
		fireUpdated();
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		fireUpdated();
	}

	private void fireUpdated() {
		// Sends nothing without a manager or with an index out of range, for example row 5 in a
		// table of 3 rows.
		if (manager != null && rowIndex >= 0 && rowIndex < manager.getRowCount2()) {
			manager.fireRowsUpdated(rowIndex, rowIndex);
		}
	}
}
