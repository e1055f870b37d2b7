/*
 * Contract for plugins that accept files, expose import and export options, initialize against app
 * state and add menu items.
 */
package unnamed;

import java.io.File;
import java.util.List;

public interface CadPlugin {
	boolean accepts(File file);

	FormatOptions getImportOptions();

	FormatOptions getExportOptions();

	boolean initialize(AppState appState, PluginLoader loader);

	void setClassLoader(ClassLoader loader);

	void appendItems(Object item, List<MenuItem> items);

	boolean isInitialized();

	default String getName() {
		return getClass().getName();
	}

	/**
	 * Valid only when the implementing class carries the PluginInfo annotation.
	 */
	default boolean isValid() {
		return getClass().isAnnotationPresent(PluginInfo.class);
	}
}
