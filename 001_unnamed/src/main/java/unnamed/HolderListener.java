package unnamed;

import java.util.EventListener;

/** Listens to values being added, changed or removed, e.g. the filter of a filter panel. */
public interface HolderListener extends EventListener {
	/**
	 * All three do nothing by default, so a listener overrides only the events it needs.
	 */
	default void onAdded(ValueBox value) {}
	default void onChanged(ValueBox value) {}
	default void onRemoved(ValueBox value) {}
}
