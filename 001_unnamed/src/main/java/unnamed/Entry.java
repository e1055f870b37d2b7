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
}
