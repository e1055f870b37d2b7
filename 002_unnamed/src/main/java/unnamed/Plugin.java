/*
 * Adapts CadPlugin to a narrower interface: the inherited initialize, isInitialized and
 * appendItems defaults forward to initialize, isReady and addEntries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface Plugin extends CadPlugin {
	boolean initialize(AppContext context, PluginLoader loader);

	boolean isReady();

	void addEntries(Object source, List<MenuEntry> entries);

	@Override
	default boolean initialize(AppState appState, PluginLoader loader) {
		// A state that is not an AppContext is passed on as null.
		return initialize(appState instanceof AppContext context ? context : null, loader);
	}

	@Override
	default boolean isInitialized() {
		return isReady();
	}

	@Override
	default void appendItems(Object item, List<MenuItem> items) {
		// addEntries fills a new list, and the items list passed in is left as it is.
		addEntries(item, new ArrayList<>());
	}
}
