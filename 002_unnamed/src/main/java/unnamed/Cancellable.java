/*
 * Exporters implement exportFile. The static sort orders extension filters by description,
 * ignoring case.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import javafx.stage.FileChooser.ExtensionFilter;

public interface Cancellable {
	static void sort(List<ExtensionFilter> filters) {
		// Sorts the caller's list in place. Descriptions that differ only in case compare equal
		// and keep their order.
		filters.sort(Comparator.comparing(ExtensionFilter::getDescription, String.CASE_INSENSITIVE_ORDER));
	}

	ExportResult2 exportFile(ChooserType chooserType, File file, String title, List<ExtensionFilter> extensionFilters, Messages messages);
}
