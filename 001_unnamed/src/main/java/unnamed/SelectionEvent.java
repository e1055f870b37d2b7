package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** A change of the selection: what kind of change, the item it is about, and what got selected and deselected. */
public class SelectionEvent {

	public final Item3 item;
	private final SelectionChangeKind kind;
	private final Set<Object> selected;
	private final Set<Object> deselected;

	public SelectionEvent(SelectionChangeKind kind, Item3 item, Collection<?> selected, Collection<?> deselected) {
		this.kind = kind;
		this.item = item;
		// Copied into an unmodifiable, insertion-ordered set, so later changes to the caller's
		// collection don't show and duplicates collapse. Null becomes an empty set.
		this.selected = selected == null ? Collections.emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(selected));
		this.deselected = deselected == null ? Collections.emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(deselected));
	}

	public SelectionChangeKind getKind() {
		return kind;
	}

	/** A selection change that leaves nothing selected is a clearing. */
	public SelectionEventType getType() {
		return selected.isEmpty() ? SelectionEventType.SELECTION_CLEARED : SelectionEventType.SELECTION_CHANGED;
	}

	@SuppressWarnings("rawtypes")
	public Set getItems() {
		return selected;
	}

	@SuppressWarnings("rawtypes")
	public Set getSelection() {
		return selected;
	}

	@SuppressWarnings("rawtypes")
	public Set getNodes() {
		return selected;
	}

	public Collection<Object> getSelectedItems() {
		return selected;
	}

	public Collection<Object> getDeselectedItems() {
		return deselected;
	}
}
