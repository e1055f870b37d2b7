package unnamed;

import java.util.EventListener;
import java.util.Map;

public interface Entry {
	Category getCategory();

	boolean isHidden();

	Map<String, EventListener> getListeners();

	String getName();

	int getCode();

	default String getLabel() {
		return getName();
	}

	default int getId() {
		return getCode();
	}

	default boolean isEnabled() {
		return !isHidden();
	}

	/** Whether the entry is chosen in a selection list; by default the enabled ones are. */
	default boolean isSelected() {
		// Hidden entries are not enabled, so by default they are not selected either.
		return isEnabled();
	}

	/** Chooses the entry; entries that cannot be chosen refuse. */
	default void setSelected(boolean selected) {
		// Throws by default; entries that can be chosen override this.
		throw new UnsupportedOperationException("Entry " + getName() + " cannot be selected");
	}

	/** Renames the entry; entries with a fixed name refuse. */
	default void setName(String name) {
		// Throws by default; entries that can be renamed override this.
		throw new UnsupportedOperationException("Entry " + getName() + " cannot be renamed");
	}
}
