/*
 * Keeps a read-only copy of a selection, so later edits of the caller's list leave it unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The objects selected at a moment. */
public class SelectionChange {
	private final List<Object> selected;

	public SelectionChange(List<?> selected) {
		// A null list throws here.
		this.selected = Collections.unmodifiableList(new ArrayList<>(selected));
	}

	public List<Object> getSelected() {
		return selected;
	}

	public boolean isEmpty() {
		return selected.isEmpty();
	}
}
