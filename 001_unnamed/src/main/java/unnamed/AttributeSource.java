package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** A table of attribute values read from a file: the column names and the rows. */
public class AttributeSource {
	private final Path location;
	private final List<String> items;
	private final List<String[]> rows;
	private final int expectedCount;

	public AttributeSource(Path location, List<String> items, List<String[]> rows, int expectedCount) {
		this.location = location;
		// The column names are copied; the rows are kept as given.
		this.items = new ArrayList<>(items);
		this.rows = rows;
		this.expectedCount = expectedCount;
	}

	public Path getLocation() {
		return location;
	}

	/** The column names. */
	public List<String> getItems() {
		return items;
	}

	/** How many columns the file should have. */
	public int getExpectedCount() {
		return expectedCount;
	}

	public String valueAt(int row, int column) {
		String[] values = rows.get(row);
		// A short row gives null for its missing columns. The row index must be in range.
		return column < values.length ? values[column] : null;
	}
}
